package com.seldavo.favorite;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.seldavo.model.DBManager;
import com.seldavo.model.StoreDetail;
import com.seldavo.shop.ShopFloorAdapter;
import com.seldavo.shop.StoreDetailViewActivity;
import com.seldavo.sungeiwang.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyFavoriteFragment extends Fragment {

	List<StoreDetail> listData;
	
	ListView list;
	
	private List<String> GroupData;
	
	private List<List<String>> ChildrenData;
	
	ShopFloorAdapter adapter;
	
	ExpandableListView expandableList;
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with action "refresh" rebuilds the whole list from the database.
			if(intent.getAction().equals("refresh")){
				reloadData();
			} 
		}
	};
	
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Listen for "refresh" broadcasts to reload the list
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh");
		// Registered once here and unregistered in onDestroy, so a toggle made on a detail screen
		// while this one is paused still reloads the list.
		getActivity().registerReceiver(mBroadcastReceiver, filter);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_favorite, container, false);

		list = (ListView)v.findViewById(R.id.list);
		
		listData = new ArrayList<StoreDetail>();

		reloadData();
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header rows are not clickable; only unit rows open the detail screen, passing
				// every field of that row.
				if(!listData.get(position).isTitle){
					Intent intent = new Intent();
					intent.setClass(getActivity(), StoreDetailViewActivity.class);
					intent.putExtra(StoreDetailViewActivity.sShopName, listData.get(position).title);
					intent.putExtra(StoreDetailViewActivity.sUnitNo, listData.get(position).unitNo);
					intent.putExtra(StoreDetailViewActivity.sContact, listData.get(position).contact);
					intent.putExtra(StoreDetailViewActivity.sCategoryID, listData.get(position).categoryID);
					intent.putExtra(StoreDetailViewActivity.sInternalID, listData.get(position).InternalID);
					intent.putExtra(StoreDetailViewActivity.sFloorName, listData.get(position).FloorName);
					intent.putExtra(StoreDetailViewActivity.sFloorID,listData.get(position).floorID);
					intent.putExtra(StoreDetailViewActivity.sX, listData.get(position).x);
					intent.putExtra(StoreDetailViewActivity.sY, listData.get(position).y);
					
					startActivityForResult(intent, 500);			

					getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left) ;
				}
			}
		});
		
		return v;
	}
	
	void reloadData() {

		// Each reload fills a list of its own on the worker, with its own database handle, and
		// hands it to the list view on the UI thread, so two quick reloads never mix their rows.
		final List<StoreDetail> rows = new ArrayList<StoreDetail>();
		final Activity activity = getActivity();
		
		ExecutorService mThreadPool;
		
		mThreadPool = Executors.newSingleThreadExecutor();
		
		mThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
				String nowCh = "";
				StoreDetail data;
				// One LIKE query per letter A to Z, so units whose names start with a digit or
				// other character never appear in the list.
				for (char ch = 'A'; ch <= 'Z'; ch++) {
					// Only units with ACTIVE = 1 that also have a floor row are listed; the letter
					// match is a prefix pattern such as "A%".
					Cursor c = 	database.rawQuery("SELECT * FROM FavouriteList fal INNER JOIN UnitList ul ON ul.InternalID = fal.InternalID AND ul.ACTIVE = ? " +
							 "INNER JOIN FloorList fl ON fl.FloorID = ul.FloorID WHERE ul.UnitName Like ? " +
							 "ORDER BY ul.UnitName", new String[] { "1", String.valueOf(ch) + "%" });
		        	while (c.moveToNext()) {            		
		        		// A header row is added only before the first unit of a letter, so letters
		        		// with no favourites get no header.
		        		if(!nowCh.equals(String.valueOf(ch))) {
		        			data = new StoreDetail();
		        			data.title = String.valueOf(ch);
		        			data.isTitle = true;
		        			rows.add(data);
		        			nowCh = String.valueOf(ch);
		        		}
		            	data = new StoreDetail();
		            	data.title = c.getString(c.getColumnIndex("UnitName"));
		            	data.contact = c.getString(c.getColumnIndex("Contact"));
	            		data.unitNo = c.getString(c.getColumnIndex("UnitNo"));
	            		data.categoryID = c.getString(c.getColumnIndex("CategoryID"));
	            		data.InternalID = c.getString(c.getColumnIndex("InternalID"));
	            		data.floorID = c.getString(c.getColumnIndex("FloorID"));
	            		data.FloorName = c.getString(c.getColumnIndex("FloorName"));
	            		data.x = c.getString(c.getColumnIndex("X"));
	            		data.y = c.getString(c.getColumnIndex("Y"));
	            		data.isTitle = false;
	            		rows.add(data);
		        	}
		        	c.close();
				}
				database.close();
				
				// The list and its adapter are swapped on the UI thread, since views may only be
				// touched there and clicks read listData.
		    	// display the list.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listData = rows;
						adapter = new ShopFloorAdapter(activity, listData, "#0a821e");
						list.setAdapter(adapter);
					}
				});
	    	}
		});
		mThreadPool.shutdown();
	}

}
