/*
 * Lists the shops in one category, read from a local SQLite database, and opens the shop detail
 * screen for the tapped row. onCreate reads the category id and title from the Intent, queries the
 * matching shops sorted by name into StoreDetail objects, then closes the database. The list is
 * shown through ShopFloorAdapter. Each click copies the chosen row's fields into the extras that
 * StoreDetailViewActivity reads.
 */
package com.seldavo.shop.category;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seldavo.model.DBManager;
import com.seldavo.model.MyActivity;
import com.seldavo.model.StoreDetail;
import com.seldavo.shop.ShopFloorAdapter;
import com.seldavo.shop.StoreDetailViewActivity;
import com.seldavo.sungeiwang.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailActivity extends MyActivity{
	
	/**
	 * Intent extra keys: the category to list and the text shown as the action bar title.
	 */
	public static String id = "CategoryID";
	public static String title = "title";
	String sId, sTitle;
	
	ListView list;
	List<StoreDetail> listData;
	ShopFloorAdapter adapter;
	SQLiteDatabase database;
	StoreDetail data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_detail);
		
		Intent intent = getIntent();
		sId = intent.getStringExtra(id);
		sTitle = intent.getStringExtra(title);
		
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.shop_detail_title_bg));
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'><b>" + sTitle + "</b></font>"));
		
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
		
		list = (ListView) findViewById(R.id.list);
		listData = new ArrayList<StoreDetail>();
		// The join with FloorList supplies FloorName for each unit; only units of Type "SHOP" in
		// the category are returned, sorted by UnitName.
		Cursor allCursor = database.rawQuery("select * from UnitList u INNER JOIN FloorList f ON u.FloorID=f.FloorID where CategoryID = ? And Type = ? order by UnitName",new String[]{sId,"SHOP"});
		
		while (allCursor.moveToNext()) {
			data = new StoreDetail();
			data.title = allCursor.getString(allCursor.getColumnIndex("UnitName"));
			data.contact = allCursor.getString(allCursor.getColumnIndex("Contact"));
			data.unitNo = allCursor.getString(allCursor.getColumnIndex("UnitNo"));
			data.InternalID = allCursor.getString(allCursor.getColumnIndex("InternalID"));
			data.FloorName = allCursor.getString(allCursor.getColumnIndex("FloorName"));
			data.categoryID = allCursor.getString(allCursor.getColumnIndex("CategoryID"));
			data.floorID = allCursor.getString(allCursor.getColumnIndex("FloorID"));	
			data.x=allCursor.getString(allCursor.getColumnIndex("X"));
			data.y=allCursor.getString(allCursor.getColumnIndex("Y"));		
			// Every row here is a shop entry, never a section header, since the list is not
			// grouped.
			data.isTitle = false;
			listData.add(data);
		}
		allCursor.close();
		// The database can be closed at once because every value the screen needs has been copied
		// into listData.
		database.close();
		
		// The third argument is a colour string passed to ShopFloorAdapter.
		adapter = new ShopFloorAdapter(this, listData, "#1f56c8");
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// position indexes listData directly, which holds because the adapter is built on
				// this same list with no header rows added.
				Intent intent = new Intent();
				intent.setClass(CategoryDetailActivity.this, StoreDetailViewActivity.class);
				intent.putExtra(StoreDetailViewActivity.sShopName, listData.get(position).title);
				intent.putExtra(StoreDetailViewActivity.sUnitNo, listData.get(position).unitNo);
				intent.putExtra(StoreDetailViewActivity.sContact, listData.get(position).contact);
				intent.putExtra(StoreDetailViewActivity.sCategoryID, listData.get(position).categoryID);
				intent.putExtra(StoreDetailViewActivity.sFloorID, listData.get(position).floorID);
				intent.putExtra(StoreDetailViewActivity.sInternalID, listData.get(position).InternalID);
				intent.putExtra(StoreDetailViewActivity.sFloorName,listData.get(position).FloorName);
				intent.putExtra(StoreDetailViewActivity.sX,listData.get(position).x);
				intent.putExtra(StoreDetailViewActivity.sY,listData.get(position).y);
				startActivityForResult(intent,500);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}
}
