/*
 * Builds an alphabetical directory of every unit, with each letter from A to Z heading its own
 * group, and opens the floor map for a tapped unit. The rows are read from the local SQLite
 * database on a single background thread into listData. The adapter is attached on the UI thread
 * only after all 26 letters are loaded. The click listener reads the same listData by position and
 * ignores header rows.
 */
package com.seldavo.where.am.i;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seldavo.floor.ShopMapMarkActivity;
import com.seldavo.model.DBManager;
import com.seldavo.model.StoreDetail;
import com.seldavo.shop.ShopFloorAdapter;
import com.seldavo.sungeiwang.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WhereAmIFragment extends Fragment{
	StoreDetail data;
	ShopFloorAdapter adapter;
	/**
	 * Filled by the worker thread and read by the click handler; headers and units share this list
	 * in display order.
	 */
	List<StoreDetail> listData;
	SQLiteDatabase database;
	ListView list;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_where_am_i, container, false);
		list = (ListView)v.findViewById(R.id.list);
		// Closed by the worker after the last letter is read.
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH +"/"+ DBManager.DB_NAME,null);
		
		listData = new ArrayList<StoreDetail>();
		
		// Loads rows off the main thread; the adapter is attached on the UI thread once all 26
		// letters are read. The activity is taken here, while the fragment is attached.
		final Activity activity = getActivity();
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {	
			
			@Override
			public void run() {
				for (char i = 'A'; i <= 'Z'; i++) {
					// There is no Type filter here, so every unit type is listed, not only shops.
					Cursor cursor = database
							.rawQuery(
									"SELECT * FROM UnitList u INNER JOIN FloorList f ON u.FloorID=f.FloorID where UnitName Like ? order by UnitName",
									new String[] { String.valueOf(i) + "%" });

					// Section header entry for this letter
					data = new StoreDetail();
					data.title = String.valueOf(i);
					data.isTitle = true;
					// A header is added even when a letter has no units, so the list always holds
					// 26 headers; for example, a letter with no rows shows as a lone letter row.
					listData.add(data);

					while (cursor.moveToNext()) {	
						data = new StoreDetail();
						data.title = cursor.getString(cursor.getColumnIndex("UnitName"));
						data.isTitle = false;
						data.floorID = cursor.getString(cursor.getColumnIndex("FloorID"));
						data.FloorName = cursor.getString(cursor.getColumnIndex("FloorName"));
						data.unitNo = cursor.getString(cursor.getColumnIndex("UnitNo"));
						data.x = cursor.getString(cursor.getColumnIndex("X"));
						data.y = cursor.getString(cursor.getColumnIndex("Y"));						
						listData.add(data);
					}
					cursor.close();
				}
				database.close();
				// Built on the worker thread; only setAdapter has to run on the UI thread.
				adapter = new ShopFloorAdapter(activity, listData, "#db5531");
				activity.runOnUiThread(new Runnable() {			
					@Override
					public void run() {
						list.setAdapter(adapter);
					}
				});
			}
		});
		// The queued task still runs, and the executor's thread ends after it finishes.
		executor.shutdown();
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position 0 is always the "A" header; header rows are skipped here, so tapping
				// one does nothing.
				if(!listData.get(arg2).isTitle){
					Intent i = new Intent();
					i.setClass(getActivity(), ShopMapMarkActivity.class);		
					i.putExtra(ShopMapMarkActivity.selectMap, listData.get(arg2).floorID);
					i.putExtra(ShopMapMarkActivity.sFloorName, listData.get(arg2).FloorName);
					i.putExtra(ShopMapMarkActivity.sX, listData.get(arg2).x);
					i.putExtra(ShopMapMarkActivity.sY, listData.get(arg2).y);
					startActivityForResult(i, 500);
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}			
		});
		return v;
	}
}
