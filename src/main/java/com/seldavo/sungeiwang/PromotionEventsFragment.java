/*
 * Lists the promotions whose publish window contains today and opens PromotionActivity for the one
 * tapped. onCreateView inflates the list, then runs the PromotionHeader query on a single
 * background thread. That thread fills listData and creates the adapter before attaching the
 * adapter on the UI thread. A click passes the row's PromotionID and title as extras under
 * PromotionActivity's keys.
 */
package com.seldavo.sungeiwang;

import android.annotation.SuppressLint;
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

import com.seldavo.model.DBManager;
import com.seldavo.model.StoreDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * Promotion Events section
 */
public class PromotionEventsFragment extends Fragment {

	// Initialization
	PromotionEventsAdapter adapter;
	StoreDetail data;
	ListView list;
	List<StoreDetail> listData;
	SQLiteDatabase database;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_promotion_events, container, false);
		// Opened here and closed by the background task once its query has been read.
		database = SQLiteDatabase.openOrCreateDatabase(
				DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
		list = (ListView) v.findViewById(R.id.list);
		listData = new ArrayList<StoreDetail>();

		// The header query runs off the UI thread; the adapter is attached back on the UI thread
		// because views may only be touched there. The activity is taken here, while the fragment
		// is attached.
		final Activity activity = getActivity();
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				
				// Compares calendar dates in local time. BETWEEN is inclusive, so a promotion is
				// listed on both its first and its last day. Rows come sorted with the earliest
				// PublishTo first.
				Cursor cursor = database.rawQuery("SELECT * FROM PromotionHeader "
						+ "WHERE Date('NOW','localtime') Between Date(PublishFrom,'localtime') And Date(PublishTo,'localtime') order by PublishTo", null);

				while (cursor.moveToNext()) {

					data = new StoreDetail();
					data.title = cursor.getString(cursor
							.getColumnIndex("Title"));
					data.PromotionID = cursor.getString(cursor
							.getColumnIndex("PromotionID"));
					data.PublishFrom = cursor.getString(cursor
							.getColumnIndex("PublishFrom"));
					data.PublishTo = cursor.getString(cursor
							.getColumnIndex("PublishTo"));
					data.isTitle = false;
					listData.add(data);
				}
				cursor.close();
				database.close();// close database

				adapter = new PromotionEventsAdapter(activity, listData);

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						list.setAdapter(adapter);
					}
				});
			}
		});
		// shutdown only refuses new tasks; the query already submitted still runs to completion,
		// and the thread then ends.
		executorService.shutdown();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
					Intent intent = new Intent();
					// Position indexes listData, the same list the adapter displays, so row N maps
					// to listData entry N.
					intent.putExtra(PromotionActivity.PromotionID, listData.get(position).PromotionID.toString());
					intent.putExtra(PromotionActivity.Title, listData.get(position).title);
					intent.setClass(getActivity(),PromotionActivity.class);
					startActivityForResult(intent, 500);
					//Slide animation
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

			    
		    }
		});

		
		return v;
	
	}

}
