/*
 * Lists shop units from the local SQLite database and filters them as the user types in a search
 * box placed in the action bar. onCreate reads the rows into StoreDetail objects and hands them to
 * ShopFloorAdapter. Each edit of the box reruns searchItem over the full listData and swaps in a
 * new adapter over the matches. The matches are stored in mSearchList, which the item click
 * listener indexes by row position to fill the extras for StoreDetailViewActivity. initActionbar
 * must run before the text listener is added, because that is where searchView is created.
 */
package com.seldavo.shop;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.seldavo.model.DBManager;
import com.seldavo.model.MyActivity;
import com.seldavo.model.StoreDetail;
import com.seldavo.sungeiwang.R;

import java.util.ArrayList;
import java.util.List;

public class SearchViewShopActivity extends MyActivity implements TextWatcher,
		AdapterView.OnItemClickListener {

	StoreDetail data;
	ImageView mCancel;
	EditText searchView;
	/**
	 * Rows currently shown, in display order. It starts as the full load and is replaced after
	 * each edit, so the position given to the click listener indexes into it.
	 */
	List<StoreDetail> mSearchList;
	ListView listView;
	ArrayAdapter<String> adapter;
	/**
	 * Result of the database load. It is filled only in onCreate and never replaced, so each
	 * search starts from every loaded shop.
	 */
	List<StoreDetail> listData;
	Context context;
	ArrayList<String> mAllList = new ArrayList<String>();
	Object[] names;
	SQLiteDatabase database;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_view);
		// Opened here and closed once the lists below are read.
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
	
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.shop_detail_title_bg));

		// Must run before addTextChangedListener below, because searchView is only assigned inside
		// initActionbar; calling that first would dereference a null field.
		initActionbar();
		context = this;
		mSearchList = new ArrayList<StoreDetail>();
		listData = new ArrayList<StoreDetail>();
		// Results are grouped by leading digit first, then by leading letter in the loop below,
		// so list order follows the character ranges.
		for (char c = '0'; c <= '9'; c++) {
			// Only rows of Type "SHOP" whose name starts with c are returned, by name. LIKE in
			// SQLite is case-insensitive for ASCII, so lowercase initials match the uppercase
			// pass.
			Cursor dbCursor = database
					.rawQuery(
							"SELECT * FROM UnitList u INNER JOIN FloorList f ON u.FloorID=f.FloorID where UnitName Like ? And Type = ? order by UnitName",
							new String[] { c + "%", "SHOP" });
			while (dbCursor.moveToNext()) {

				data = new StoreDetail();

				data.title = dbCursor.getString(dbCursor
						.getColumnIndex("UnitName"));
				data.contact = dbCursor.getString(dbCursor
						.getColumnIndex("Contact"));
				data.unitNo = dbCursor.getString(dbCursor
						.getColumnIndex("UnitNo"));
				data.categoryID = dbCursor.getString(dbCursor
						.getColumnIndex("CategoryID"));
				data.FloorName = dbCursor.getString(dbCursor
						.getColumnIndex("FloorName"));
				// FloorID exists in both joined tables, but the join condition makes the two
				// values equal, so whichever column getColumnIndex picks gives the same value.
				data.floorID = dbCursor.getString(dbCursor
						.getColumnIndex("FloorID"));

				data.InternalID = dbCursor.getString(dbCursor
						.getColumnIndex("InternalID"));
				data.x = dbCursor.getString(dbCursor
						.getColumnIndex("X"));
				data.y = dbCursor.getString(dbCursor
						.getColumnIndex("Y"));
				data.isTitle = false;
				// Both lists receive the same object, so a shop shown after filtering is the very
				// instance loaded here.
				listData.add(data);
				mSearchList.add(data);

			}
			dbCursor.close();
		}
		// Names starting with any other character than '0' to '9' or 'A' to 'Z' are never loaded.
		for (char c = 'A'; c <= 'Z'; c++) {
			Cursor dbCursor = database
					.rawQuery(
							"SELECT * FROM UnitList u INNER JOIN FloorList f ON u.FloorID=f.FloorID where UnitName Like ? And Type = ? order by UnitName",
							new String[] { c + "%", "SHOP" });
			while (dbCursor.moveToNext()) {
				data = new StoreDetail();
				data.title = dbCursor.getString(dbCursor
						.getColumnIndex("UnitName"));
				data.contact = dbCursor.getString(dbCursor
						.getColumnIndex("Contact"));
				data.unitNo = dbCursor.getString(dbCursor
						.getColumnIndex("UnitNo"));
				data.categoryID = dbCursor.getString(dbCursor
						.getColumnIndex("CategoryID"));
				data.FloorName = dbCursor.getString(dbCursor
						.getColumnIndex("FloorName"));
				data.floorID = dbCursor.getString(dbCursor
						.getColumnIndex("FloorID"));
				data.InternalID = dbCursor.getString(dbCursor
						.getColumnIndex("InternalID"));
				data.x = dbCursor.getString(dbCursor
						.getColumnIndex("X"));
				data.y = dbCursor.getString(dbCursor
						.getColumnIndex("Y"));
				data.isTitle = false;
				listData.add(data);
				mSearchList.add(data);

			}
			dbCursor.close();
		}
		database.close();

		listView = (ListView) findViewById(R.id.list);

		// Every row built in onCreate has isTitle false, so the adapter only inflates directory
		// rows here; the color string is applied to header rows alone.
		listView.setAdapter(new ShopFloorAdapter(this, listData, "#1f56c8"));
		searchView.addTextChangedListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Intent intent = new Intent();
				intent.setClass(context, StoreDetailViewActivity.class);
				intent.putExtra(StoreDetailViewActivity.sShopName,
						mSearchList.get(arg2).title);
				intent.putExtra(StoreDetailViewActivity.sUnitNo,
						mSearchList.get(arg2).unitNo);
				intent.putExtra(StoreDetailViewActivity.sContact,
						mSearchList.get(arg2).contact);
				intent.putExtra(StoreDetailViewActivity.sCategoryID,
						mSearchList.get(arg2).categoryID);
				intent.putExtra(StoreDetailViewActivity.sFloorID,
						mSearchList.get(arg2).floorID);
				intent.putExtra(StoreDetailViewActivity.sInternalID,
						mSearchList.get(arg2).InternalID);
				intent.putExtra(StoreDetailViewActivity.sFloorName,
						mSearchList.get(arg2).FloorName);
				intent.putExtra(StoreDetailViewActivity.sX,
						mSearchList.get(arg2).x);
				intent.putExtra(StoreDetailViewActivity.sY,
						mSearchList.get(arg2).y);
				// The request code is passed through as is, and the slide animations below replace
				// the default screen transition.
				startActivityForResult(intent, 500);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);

			}

		});

	}

	/**
	 * Replaces the action bar's home and title with an inflated custom view holding the search box
	 * and the cancel icon, and keeps references to both in fields.
	 */
	public void initActionbar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		LayoutInflater mInflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View mTitleView = mInflator.inflate(R.layout.custom_action_bar_layout,
				null);

		searchView = (EditText) mTitleView.findViewById(R.id.search_view);
		mCancel = (ImageView) mTitleView.findViewById(R.id.cancel);
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing the text fires afterTextChanged with an empty string, which every title
				// contains, so the full list comes back.
				searchView.setText("");

			}
		});

		actionBar.setCustomView(mTitleView, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Case-insensitive substring match over the full load, kept in load order; for example "cafe"
	 * matches "Coffee Cafe" because "COFFEE CAFE" contains "CAFE". The local list shadows the
	 * field, which afterTextChanged assigns from the return value.
	 */
	public List<StoreDetail> searchItem(String newText) {
		List<StoreDetail> mSearchList = new ArrayList<StoreDetail>();
		for (int i = 0; i < listData.size(); i++) {
			if (listData.get(i).title.toUpperCase().indexOf(
					newText.toUpperCase()) != -1) {
				mSearchList.add(listData.get(i));
			}
		}
		return mSearchList;
	}

	public void updateLayout(List<StoreDetail> cContent) {

		// A new adapter is set rather than changing the old one's data, so the list shows exactly
		// cContent.
		listView.setAdapter(new ShopFloorAdapter(this, cContent, "#1f56c8"));

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Assigning the field keeps the click listener's lookup aligned with the rows now on
		// screen.
		mSearchList = searchItem(s.toString());

		updateLayout(mSearchList);

	}
}
