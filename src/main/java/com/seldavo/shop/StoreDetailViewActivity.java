/*
 * Shows one shop's details from values passed in the launching Intent, adding its category name,
 * promotion and favourite state read from the local SQLite database. onCreate reads the extras,
 * looks up the shop's promotion header and category, and wires three click handlers. The favourite
 * icon adds or removes the shop's row in FavouriteList and broadcasts a "refresh" action. The
 * location and promotion buttons open the floor map or the promotion screen. The database handle
 * is shared by onCreate and the favourite handler until onDestroy closes it.
 */
package com.seldavo.shop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldavo.floor.ShopMapMarkActivity;
import com.seldavo.model.DBManager;
import com.seldavo.model.MyActivity;
import com.seldavo.sungeiwang.PromotionActivity;
import com.seldavo.sungeiwang.R;

public class StoreDetailViewActivity extends MyActivity {

	/**
	 * Intent extra keys that callers such as CategoryDetailActivity use to pass the shop's fields;
	 * all values are read back as strings.
	 */
	public static String sShopName = "shopName";
	public static String sUnitNo = "unitNo";
	public static String sContact = "contact";
	public static String sCategoryID = "categoryID";
	public static String sShortName = "ShortName";
	public static String sFloorID = "floorId";
	public static String sFloorName = "sFloorName";
	public static String sInternalID = "InternalID";
	public static String sX = "x";
	public static String sY = "y";
	
	String shopName, unitNo, contact, categoryID, shortName, floorId, internalID;
	String floorName, x, y;
	
	TextView mShopName, mShopDetail;
	ImageView mFavorite;
	
	/**
	 * Filled from PromotionHeader in onCreate; sTitle stays null when no promotion row matches
	 * this shop.
	 */
	String sPromotionID, sTitle;
	
	SQLiteDatabase database;
	/**
	 * Mirrors whether a FavouriteList row exists for internalID, so each click knows whether to
	 * delete or insert.
	 */
	boolean favorited;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_detail);
		context=this; 
		
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.shop_detail_title_bg));
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'><b>"+getString(R.string.shop_details)+"</b></font>"));
		
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
		
		Intent intent = getIntent();
		shopName = intent.getStringExtra(sShopName);
		unitNo = intent.getStringExtra(sUnitNo);
		contact = intent.getStringExtra(sContact);
		categoryID = intent.getStringExtra(sCategoryID);
		internalID = intent.getStringExtra(sInternalID);
		floorName = intent.getStringExtra(sFloorName);
		floorId = intent.getStringExtra(sFloorID);
		x = intent.getStringExtra(sX);
		y = intent.getStringExtra(sY);
		
		mShopDetail = (TextView) findViewById(R.id.detail);
		mShopName = (TextView) findViewById(R.id.shopName);
		
		mShopName.setText(shopName);
		
		// PromotionHeader links to a shop through UnitID, which holds the same value as the shop's
		// InternalID.
		Cursor cursorHeader=database.rawQuery("SELECT * FROM PromotionHeader where UnitID = ?", new String[] {internalID});
	

		   // Every matching row overwrites the two fields, so with several promotions only the
		   // last row returned is kept.
		   while (cursorHeader.moveToNext()) {
			   
			sPromotionID=cursorHeader.getString(cursorHeader.getColumnIndex("PromotionID"));
			sTitle=cursorHeader.getString(cursorHeader.getColumnIndex("Title"));
			

		}
		cursorHeader.close();
		Cursor cursor = database.rawQuery("SELECT * FROM CategoryList WHERE CategoryID = ?", new String[]{categoryID});
		cursor.moveToFirst();
		// The first format argument joins unit and floor with a comma, so unitNo "12" and
		// floorName "B1" give "12,B1"; the third argument is the category name from the row just
		// read.
		mShopDetail.setText(Html.fromHtml(String.format(getString(R.string.shop_detail), unitNo+","+floorName, contact, cursor.getString(cursor.getColumnIndex("CategoryName")))));
		cursor.close();
		
		mFavorite = (ImageView) findViewById(R.id.favorite);
		
		// Favourite state depends only on whether any matching row exists, not on how many.
		Cursor favoriteCursor = database.rawQuery("SELECT * FROM FavouriteList WHERE InternalID = ?", new String[]{internalID});
		if(favoriteCursor.getCount() != 0){
			favorited = true;
		}else{
			favorited = false;
		}
		favoriteCursor.close();
		
		if(!favorited){
			mFavorite.setImageResource(R.drawable.ic_unfavorite);
		}else{
			mFavorite.setImageResource(R.drawable.ic_favorite);
		}
		
		// Flips the flag and icon together with the table, so the next click does the opposite
		// action without querying again.
		mFavorite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(favorited){
					database.execSQL("DELETE FROM FavouriteList WHERE InternalID = ?", new String[]{internalID});
					mFavorite.setImageResource(R.drawable.ic_unfavorite);
					favorited = false;
				}else{
					favorited = true;
					mFavorite.setImageResource(R.drawable.ic_favorite);
					// Copies the whole UnitList row with SELECT *, so FavouriteList must have the
					// same columns in the same order as UnitList.
					database.execSQL("INSERT INTO FavouriteList SELECT * FROM UnitList where UnitList .InternalID=?",new String[]{ internalID});
					
				}
				// Sent after either change so that any receiver registered for the "refresh"
				// action can reload its favourites.
				Intent intent=new Intent();
				intent.setAction("refresh");
				sendBroadcast(intent);
			}
		});
		
		findViewById(R.id.location).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(StoreDetailViewActivity.this, ShopMapMarkActivity.class);
				// Floor id, floor name and the x and y coordinates are passed on as the strings
				// received, for the map to mark the shop.
				intent.putExtra(ShopMapMarkActivity.selectMap, floorId);
				intent.putExtra(ShopMapMarkActivity.sFloorName, floorName);
				intent.putExtra(ShopMapMarkActivity.sX, x);
				intent.putExtra(ShopMapMarkActivity.sY, y);
				startActivityForResult(intent,500);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
		findViewById(R.id.promotion).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null title means no promotion row matched in onCreate, so a message is shown
				// instead of opening the promotion screen.
				if(sTitle!=null)
				{
				
				Intent intent = new Intent();
				intent.setClass(StoreDetailViewActivity.this, PromotionActivity.class);
				intent.putExtra(PromotionActivity.PromotionID,sPromotionID);
				intent.putExtra(PromotionActivity.Title, sTitle);
			
				startActivityForResult(intent,500);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			else
			{
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(getString(R.string.no_promotion_message));
				builder.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						// The handler is empty; pressing the button just closes the dialog.
						public void onClick(DialogInterface dialog,
								int id) {
							
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
			}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// The handle stays open while the screen is shown, for the favourite toggle.
		database.close();
		super.onDestroy();
	}

}
