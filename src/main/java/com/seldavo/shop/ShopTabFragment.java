/*
 * Shows a shop directory in three tab pages. The pages are shops grouped under floor headers,
 * shops grouped under a leading digit or letter, and shop categories, all read from a local SQLite
 * file. The three loaders run as a chain. Each one queries on its own worker thread, then on the
 * UI thread sets its list adapter and click handler and starts the next loader. The chain shares
 * the database connection and the adapter and data fields. Tapping a shop row opens
 * StoreDetailViewActivity with the row's fields as extras, tapping a category opens
 * CategoryDetailActivity, and tapping the search box opens SearchViewShopActivity.
 */
package com.seldavo.shop;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.seldavo.model.DBManager;
import com.seldavo.model.StoreDetail;
import com.seldavo.shop.category.CategoryDetailActivity;
import com.seldavo.shop.category.CategoryShopFloorAdapter;
import com.seldavo.sungeiwang.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopTabFragment extends Fragment {

	private java.util.List<java.util.List<String>> ChildrenData = null;
	private java.util.List<String> GroupData = null;
	/**
	 * Assigned in onCreateView after the radio-group listener is registered; the listener reads it
	 * only when a button is checked, which happens after creation.
	 */
	TabHost tabHost;
	/**
	 * Overwritten by every createTabView call, so after setup it refers to the label of the last
	 * tab built.
	 */
	TextView tv;
	TextView tv1;
	ListView mListFloor, mListCategory, mShopName;

	/**
	 * Scratch holder written by all three loaders on their worker threads; every row gets a fresh
	 * instance before it is added, so entries already in a list are never changed by later rows.
	 */
	StoreDetail data;
	/**
	 * Reassigned by initShopName, so once the chain has run it refers to the shop-name adapter,
	 * not the floor one.
	 */
	ShopFloorAdapter adapter;
	CategoryShopFloorAdapter adapterCategory;

	EditText mSearch_text;

	SQLiteDatabase database;

	RadioGroup mGroup;

	List<StoreDetail> listData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// One connection is shared by all three loaders; it is opened here and closed at the end
		// of initCategory, or where the chain stops early, so the floor, shop-name and category
		// queries must run in that order or a later query hits a closed database.
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);

		// attachToRoot is false because the fragment returns the view and the host adds it to the
		// container.
		View v = inflater.inflate(R.layout.fragment_directory, container, false);
		mListFloor = (ListView) v.findViewById(R.id.listFloor);
		mListCategory = (ListView) v.findViewById(R.id.listCategary);
		mShopName = (ListView) v.findViewById(R.id.expandableListView);

		// The three list views must be looked up before this call, because the chain's UI-thread
		// steps read them and may run before onCreateView returns.
		initFloor();

		mSearch_text = (EditText) v.findViewById(R.id.search_text);

		// TYPE_NULL stops the soft keyboard from opening; the field works only as a button that
		// opens the search screen.
		mSearch_text.setInputType(InputType.TYPE_NULL);

		// Only ACTION_DOWN starts the search screen, so one tap opens it once; returning false
		// lets the EditText still receive the event.
		mSearch_text.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), SearchViewShopActivity.class);
					startActivity(intent);
				}
				return false;
			}
		});

		mGroup = (RadioGroup) v.findViewById(R.id.radiogroup_personal_condition);
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Radio button ids map to tab indexes 0, 1 and 2; any other id leaves the current
				// tab as it is.
				switch (checkedId) {
				case R.id.radiobutton_1:
					tabHost.setCurrentTab(0);
					break;
				case R.id.radiobutton_2:
					tabHost.setCurrentTab(1);
					break;
				case R.id.radiobutton_3:
					tabHost.setCurrentTab(2);
					break;
				default:
					break;
				}
			}
		});

		// If tab setup throws, the trace is printed and the partly built view is still returned,
		// with the lists still being loaded.
		try {
			tabHost = (TabHost) v.findViewById(R.id.tabHostId);
			tabHost.setup();

			tabHost.addTab(tabHost.newTabSpec("tab_1").setIndicator(createTabView(getString(R.string.event))).setContent(R.id.tab1));
			tabHost.addTab(tabHost.newTabSpec("tab_2").setIndicator(createTabView(getString(R.string.event_date))).setContent(R.id.tab2));
			tabHost.addTab(tabHost.newTabSpec("tab_3").setIndicator(createTabView("33333")).setContent(R.id.tab3));

			tabHost.setCurrentTab(0);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return v;
	}

	/**
	 * Builds a tab indicator holding the given text but hidden with GONE, so tabs change only
	 * through the radio group's setCurrentTab calls.
	 */
	private View createTabView(final String text) {

		View view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_indicator, null);
		tv = (TextView) view.findViewById(R.id.tv_tab);
		tv.setText(text);
		view.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Starts a chain: floor list loads on a worker thread, then on the UI thread calls
	 * initShopName, which in turn calls initCategory. Each step begins only after the previous
	 * adapter is set.
	 */
	void initFloor() {

		// A new single-thread executor is made for each call; shutdown right after execute lets
		// the one queued task finish and then ends the thread.
		final ExecutorService exec1 = Executors.newSingleThreadExecutor();
		exec1.execute(new Runnable() {
			public void run() {

				// FloorList is read with no ORDER BY, so floors appear in table order. Each floor
				// adds a header row from ShortName, then its SHOP units sorted by UnitName.
				// Example: a floor "B1" with two shops gives [B1 header, shop, shop].
				Cursor cursorFloor = database.query("FloorList", null, null, null, null, null, null);
				// This local list shadows the listData field; the click listener below reads the
				// same list given to the adapter, so a clicked position indexes the right row.
				final List<StoreDetail> listData = new ArrayList<StoreDetail>();
				while (cursorFloor.moveToNext()) {
					String id = cursorFloor.getString(cursorFloor.getColumnIndex("FloorID"));
					data = new StoreDetail();
					data.title = cursorFloor.getString(cursorFloor.getColumnIndex("ShortName"));
					data.isTitle = true;
					listData.add(data);
					Cursor c = database.rawQuery("select * from Unitlist u" + " INNER JOIN FloorList f " + "ON u.FloorID=f.FloorID"
							+ " where u.FloorID = ?" + " And u.Type = ?" + " order by UnitName", new String[] { id, "SHOP" });
					while (c.moveToNext()) {
						data = new StoreDetail();
						data.title = c.getString(c.getColumnIndex("UnitName"));
						data.contact = c.getString(c.getColumnIndex("Contact"));
						data.unitNo = c.getString(c.getColumnIndex("UnitNo"));
						data.floorID = c.getString(c.getColumnIndex("FloorID"));
						data.InternalID = c.getString(c.getColumnIndex("InternalID"));
						data.ShortName = c.getString(c.getColumnIndex("ShortName"));
						data.FloorName = c.getString(c.getColumnIndex("FloorName"));
						data.categoryID = c.getString(c.getColumnIndex("CategoryID"));
						data.x = c.getString(c.getColumnIndex("X"));
						data.y = c.getString(c.getColumnIndex("Y"));
						data.isTitle = false;
						listData.add(data);
					}
					c.close();
				}// end while
				cursorFloor.close();

				// If the fragment has been detached, getActivity() returns null. The exception is
				// caught and the database closed, which ends the chain before the later loaders
				// run.
				try {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							adapter = new ShopFloorAdapter(mListFloor.getContext(), listData,"#1f56c8");
							mListFloor.setAdapter(adapter);

							mListFloor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
									// Header rows are skipped, so only unit rows open the detail
									// screen.
									if (!listData.get(position).isTitle) {
										Intent intent = new Intent();
										intent.putExtra(StoreDetailViewActivity.sShopName, listData.get(position).title);
										intent.putExtra(StoreDetailViewActivity.sUnitNo, listData.get(position).unitNo);
										intent.putExtra(StoreDetailViewActivity.sContact, listData.get(position).contact);
										intent.putExtra(StoreDetailViewActivity.sCategoryID, listData.get(position).categoryID);
										intent.putExtra(StoreDetailViewActivity.sFloorID, listData.get(position).floorID);
										intent.putExtra(StoreDetailViewActivity.sFloorName, listData.get(position).FloorName);
										intent.putExtra(StoreDetailViewActivity.sInternalID, listData.get(position).InternalID);
										intent.putExtra(StoreDetailViewActivity.sX, listData.get(position).x);
										intent.putExtra(StoreDetailViewActivity.sY, listData.get(position).y);
										intent.setClass(getActivity(), StoreDetailViewActivity.class);
										// All three lists use request code 500 for the screens
										// they start.
										startActivityForResult(intent, 500);
										getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
									}
								}
							});
							
							
							// Starting the next loader only from here keeps the queries in
							// sequence on the shared connection.
							initShopName();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					database.close();
				}

			}
		});
		exec1.shutdown();
	}

	void initShopName() {
		// Local list captured by both the worker and the click listener; it shadows the listData
		// field.
		final List<StoreDetail> listData = new ArrayList<StoreDetail>();
		final ExecutorService exec1 = Executors.newSingleThreadExecutor();
		exec1.execute(new Runnable() {
			public void run() {
				// Runs one LIKE 'x%' query per character, 10 digits then 26 letters, 36 queries in
				// all. SQLite's LIKE ignores ASCII case by default, so "apple" falls under "A".
				// Names starting with any other character appear in no section.
				char i;

				for (i = '0'; i <= '9'; i++) {
					Cursor c = database.rawQuery("SELECT * FROM UnitList u" + " INNER JOIN FloorList f ON u.FloorID=f.FloorID where UnitName Like ? And " + "Type = ?"
							+ " order by UnitName", new String[] { i + "%", "SHOP" });

					// A digit header is added only when at least one shop matches, so digits
					// without shops leave no empty section.
					if (c.getCount() > 0) {

						data = new StoreDetail();
						data.title = "" + i;
						data.isTitle = true;
						listData.add(data);

						while (c.moveToNext()) {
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
							listData.add(data);
						}
					}
					c.close();
				}
				for (i = 'A'; i <= 'Z'; i++) {
					Cursor c = database.rawQuery("SELECT * FROM UnitList u" + " INNER JOIN FloorList f ON u.FloorID=f.FloorID where UnitName Like ? And " + "Type = ?"
							+ " order by UnitName", new String[] { i + "%", "SHOP" });

					// A letter header is added even when the query found nothing. For example,
					// with no shop starting with Q, a lone "Q" header appears with no rows under
					// it.
					data = new StoreDetail();
					data.title = "" + i;
					data.isTitle = true;
					listData.add(data);

					while (c.moveToNext()) {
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
						listData.add(data);
					}
					c.close();
				}

				try {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							// Reuses the adapter field, replacing the floor adapter reference set
							// earlier.
							adapter = new ShopFloorAdapter(mShopName.getContext(), listData,"#1f56c8");
							mShopName.setAdapter(adapter);
							
							mShopName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
									if (!listData.get(position).isTitle) {
										Intent intent = new Intent();
										intent.setClass(getActivity(), StoreDetailViewActivity.class);
										intent.putExtra(StoreDetailViewActivity.sShopName, listData.get(position).title);
										intent.putExtra(StoreDetailViewActivity.sUnitNo, listData.get(position).unitNo);
										intent.putExtra(StoreDetailViewActivity.sContact, listData.get(position).contact);
										intent.putExtra(StoreDetailViewActivity.sCategoryID, listData.get(position).categoryID);
										intent.putExtra(StoreDetailViewActivity.sFloorID, listData.get(position).floorID);
										intent.putExtra(StoreDetailViewActivity.sFloorName, listData.get(position).FloorName);
										intent.putExtra(StoreDetailViewActivity.sInternalID, listData.get(position).InternalID);
										intent.putExtra(StoreDetailViewActivity.sX, listData.get(position).x);
										intent.putExtra(StoreDetailViewActivity.sY, listData.get(position).y);
										startActivityForResult(intent, 500);
										getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
									}
								}
							});
							// Called last on this UI step, so the category query starts only after
							// this list is shown.
							initCategory();

						}
					});
				} catch (Exception e) {
					// Closing here means initCategory is never reached, so the connection still
					// gets closed when the chain stops early.
					e.printStackTrace();
					database.close();
				}

			}
		});
		exec1.shutdown();
	}

	void initCategory() {

		final List<StoreDetail> listData = new ArrayList<StoreDetail>();
		final ExecutorService exec1 = Executors.newSingleThreadExecutor();
		exec1.execute(new Runnable() {
			public void run() {

				// Reads SHOP categories ordered by CategoryName; each row keeps only the name and
				// id, with no header rows added.
				Cursor c = database.rawQuery("SELECT * FROM CategoryList where Type = ?" + " order by CategoryName", new String[] { "SHOP" });

				while (c.moveToNext()) {
					data = new StoreDetail();
					data.title = c.getString(c.getColumnIndex("CategoryName"));
					data.categoryID = c.getString(c.getColumnIndex("CategoryID"));
					listData.add(data);
				}
				c.close();
				// The database is closed here because this is the last query in the chain; any
				// query added after initCategory needs its own connection.
				database.close();
				// The connection is already closed before this post, so a failure here needs no
				// cleanup beyond printing the trace.
				try {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							adapterCategory = new CategoryShopFloorAdapter(mListCategory.getContext(), listData);
							mListCategory.setAdapter(adapterCategory);

							mListCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
									// There is no title check here, so every category row opens
									// the category screen with its id and name.
									Intent intent = new Intent();
									intent.setClass(getActivity(), CategoryDetailActivity.class);
									intent.putExtra(CategoryDetailActivity.id, listData.get(position).categoryID);
									intent.putExtra(CategoryDetailActivity.title, listData.get(position).title);
									startActivityForResult(intent, 500);
									getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
								}
							});
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		exec1.shutdown();
	}
}
