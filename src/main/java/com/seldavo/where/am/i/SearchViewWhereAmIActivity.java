/*
 * Lists every shop unit, loaded once from the local SQLite database, and filters that list as the
 * user types in a search box shown in the action bar. onCreate reads all rows into listData and
 * into a mirror list, mSearchList, and then closes the database. afterTextChanged rebuilds
 * mSearchList from listData and swaps in a new adapter. A tap reads the row at the same position
 * in mSearchList and opens the floor map with that unit's floor and coordinates. initActionbar
 * must run before the text listener is added, because it is what creates searchView.
 */
package com.seldavo.where.am.i;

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
import com.seldavo.floor.ShopMapMarkActivity;
import com.seldavo.model.DBManager;
import com.seldavo.model.MyActivity;
import com.seldavo.model.StoreDetail;
import com.seldavo.shop.ShopFloorAdapter;
import com.seldavo.sungeiwang.R;

import java.util.ArrayList;
import java.util.List;

public class SearchViewWhereAmIActivity extends MyActivity implements TextWatcher, AdapterView.OnItemClickListener{

	ListView listView;
	/**
	 * Full result of the load; it is not changed after onCreate, and every search starts from it.
	 */
	List<StoreDetail> listData;
	/**
	 * Rows currently shown, in the same order as the adapter, so a tapped position indexes this
	 * list directly.
	 */
	List<StoreDetail> mSearchList;
	ArrayAdapter<String> adapter;
	Context context;
	/**
	 * Scratch holder, replaced with a new object for each cursor row.
	 */
	StoreDetail data;
	SQLiteDatabase database;
	EditText searchView;
	ImageView mCancel;
	Object[] names;
	ArrayList<String> mAllList = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_view);
		// Opened only for the load below, and closed once all 26 letter queries are done.
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH +"/"+ DBManager.DB_NAME,null);
		initActionbar();
		context = this;
		mSearchList = new ArrayList<StoreDetail>();
		getSupportActionBar().setBackgroundDrawable(
				getResources()
						.getDrawable(
								R.drawable.where_am_i_title_bg));
		listData = new ArrayList<StoreDetail>();
		// One query per letter from A to Z, so a name that does not start with a letter matches no
		// prefix and is never loaded. SQLite LIKE ignores ASCII case, so names starting with a
		// lower-case letter are still caught.
		for (char i = 'A'; i <= 'Z'; i++) {
			// The two arguments bind in order: the LIKE prefix and the Type "SHOP", so only shops are
			// listed, by name.
			Cursor cursor = database
					.rawQuery(
							"SELECT * FROM UnitList u INNER JOIN FloorList f ON u.FloorID=f.FloorID where UnitName Like ? And Type = ? order by UnitName",
							new String[] { String.valueOf(i) + "%", "SHOP" });
			while (cursor.moveToNext()) {
				data = new StoreDetail();
				data.title = cursor.getString(cursor.getColumnIndex("UnitName"));				
				data.contact = cursor.getString(cursor.getColumnIndex("Contact"));
				data.unitNo = cursor.getString(cursor.getColumnIndex("UnitNo"));
				data.categoryID = cursor.getString(cursor.getColumnIndex("CategoryID"));
				data.FloorName = cursor.getString(cursor.getColumnIndex("FloorName"));
				data.floorID = cursor.getString(cursor.getColumnIndex("FloorID"));
				data.InternalID = cursor.getString(cursor.getColumnIndex("InternalID"));
				data.x = cursor.getString(cursor.getColumnIndex("X"));
				data.y = cursor.getString(cursor.getColumnIndex("Y"));
				// No letter header rows are added here, unlike the fragment's list, so listData
				// and mSearchList hold shop rows only.
				data.isTitle = false;
				listData.add(data);
				mSearchList.add(data);
			}
			cursor.close();
		}
		database.close();

		listView = (ListView)findViewById(R.id.list);
		listView.setAdapter(new ShopFloorAdapter(context, listData, "#db5531"));
		
		// searchView is set only in initActionbar, so this line depends on that call earlier in
		// onCreate.
		searchView.addTextChangedListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent i = new Intent();
				i.setClass(SearchViewWhereAmIActivity.this, ShopMapMarkActivity.class);		
				// arg2 is the position in the list as now shown; after a search that is a position
				// in the filtered mSearchList, not in listData.
				i.putExtra(ShopMapMarkActivity.selectMap, mSearchList.get(arg2).floorID);
				i.putExtra(ShopMapMarkActivity.sFloorName, mSearchList.get(arg2).FloorName);
				i.putExtra(ShopMapMarkActivity.sX, mSearchList.get(arg2).x);
				i.putExtra(ShopMapMarkActivity.sY, mSearchList.get(arg2).y);
				startActivityForResult(i, 500);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}			
		});
	}
	
	public void initActionbar() {
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mTitleView = mInflater.inflate(
				R.layout.custom_action_bar_layout, null);
		searchView = (EditText) mTitleView.findViewById(R.id.search_view);
		searchView.setHint("Please select your nearest shop");
		mCancel = (ImageView) mTitleView.findViewById(R.id.cancel);
		mCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text triggers afterTextChanged with an empty string, which matches
				// every title and restores the full list.
				searchView.setText("");
			}
		});
		getSupportActionBar().setCustomView(mTitleView,
				new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Case-insensitive substring match on title that keeps listData order. For example, typing
	 * "ma" keeps "Cinema" because "CINEMA".indexOf("MA") is 4, and an empty string returns every
	 * row. The local list shadows the field, so the caller assigns the result.
	 */
	public List<StoreDetail> searchItem(String textToSearch) {
		List<StoreDetail> mSearchList = new ArrayList<StoreDetail>();
		for (int i=0; i< listData.size();i++) {
			if(listData.get(i).title.toUpperCase().indexOf(textToSearch.toUpperCase())!=-1){
				mSearchList.add(listData.get(i));
			}
		}		
		return mSearchList;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

	/**
	 * A fresh adapter is built on each call rather than the old one being updated.
	 */
	public void updateLayout(List<StoreDetail> mListData){
		listView.setAdapter(new ShopFloorAdapter(context, mListData, "#db5531"));
	}
	
	@Override
	public void afterTextChanged(Editable arg0) {
		// The field and the adapter are set from the same list, which keeps tap positions and
		// shown rows in step.
		mSearchList = searchItem(arg0.toString());
		updateLayout(mSearchList);
	}

	/**
	 * Filtering is driven only by afterTextChanged; this callback and onTextChanged do nothing.
	 */
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		
	}
}
