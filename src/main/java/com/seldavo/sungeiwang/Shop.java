/*
 * Hosts the mall screens behind a left drawer of menu entries and a right drawer of floors,
 * swapping fragments into content_frame and running a step-by-step data sync with the server. The
 * starting screen comes from the intent's SELECT extra. Drawer clicks record which drawer acted in
 * goMenu along with the chosen position, and some changes (a floor switch, selecting the floor
 * screen) are applied only when onDrawerClosed fires. Sync asks the server for its update dates
 * and compares each with the date stored in the GeneralConfig table. synData then walks six steps
 * in a fixed order, each step advancing syncStep from its own completion callback. The walk ends
 * in syncSuccess or stops where a step calls syncFailure, and both of these dismiss the progress
 * dialog pd.
 */
package com.seldavo.sungeiwang;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.support.v4.widget.DrawerLayout.LayoutParams;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.seldavo.about.AboutUsFragment;
import com.seldavo.favorite.MyFavoriteFragment;
import com.seldavo.floor.ShopFloorMapFragment;
import com.seldavo.model.Content;
import com.seldavo.model.DBManager;
import com.seldavo.model.DataClass;
import com.seldavo.model.DataHandler;
import com.seldavo.model.ExtraData;
import com.seldavo.model.InsertDataHandler;
import com.seldavo.model.MyActivity;
import com.seldavo.model.Service;
import com.seldavo.shop.SearchViewShopActivity;
import com.seldavo.shop.ShopTabFragment;
import com.seldavo.where.am.i.SearchViewWhereAmIActivity;
import com.seldavo.where.am.i.WhereAmIFragment;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.http.Header;

public class Shop extends MyActivity {

	/**
	 * Left-menu position of the current screen, compared against the MENU_* constants; set from
	 * the intent and then by each left-drawer click.
	 */
	int iPosition;

	/**
	 * Action-bar button that toggles the floor drawer and shows the short code of the chosen
	 * floor.
	 */
	Button mRightMenu;

	/**
	 * Search icon; its click opens a search activity chosen by iPosition.
	 */
	ImageView mSearch;

	TextView mTitle;

	/**
	 * Two parallel arrays indexed by floor position: the right drawer lists mFloorName and the
	 * action-bar button shows the matching mFloor entry, so picking row 2 shows GROUND FLOOR in
	 * the list and G on the button. Both must keep the same length and order.
	 */
	private String[] mFloor = { "C/B1", "LG", "G", "1", "2", "3", "4", "6" },
			mFloorName = { "CONCOURSE", "LOWER GROUND", "GROUND FLOOR",
					"1ST FLOOR", "2ND FLOOR", "3RD FLOOR",
					"4TH FLOOR", "6TH FLOOR" };

	/**
	 * True while a floor map fragment is on screen; selectItem builds a new map only when it is
	 * false, and every other screen that builds a fragment resets it.
	 */
	boolean checkFloorMap;

	private DrawerLayout mDrawerLayout;

	private ListView mDrawerList, mDrawerRightList;

	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Title of the current screen, written back to mTitle each time a drawer closes.
	 */
	private CharSequence mTitleText;

	private String[] mMenuTitles;

	/**
	 * Which drawer acted last, MENU_LEFT or MENU_RIGHT; onDrawerClosed reads it to decide whether
	 * to reselect the floor screen or change floors.
	 */
	int goMenu;

	/**
	 * MENU_LEFT and MENU_RIGHT tell which drawer is acting, while the remaining constants are
	 * left-menu positions that must follow the order of planets_array.
	 */
	public final int MENU_LEFT = 0, MENU_RIGHT = 1, MENU_HOME = 0,
			MENU_FLOOR = 1, MENU_SHOP = 2, MENU_PROMOTION = 3,
			MENU_WHERE_AM_I = 4, MENU_MY_FAVOURITES = 5, MENU_SYNC = 6,
			MENU_ABOUT_US = 7;

	/**
	 * Floor row last picked in the right drawer; changeFloor receives it once that drawer has
	 * closed.
	 */
	int iFloorPosition = 0;

	/**
	 * Stored update dates read at the start of Sync, before any step runs; each step's failure
	 * handler passes its own date to DBManager.updateConfig.
	 */
	String GENERAL_CONFIG_DATE,
			UNIT_LIST_DATE,
			CATEGORY_LIST_DATE,
			FLOOR_LIST_DATE,
			PROMOTION_DATE,
			ZONE_LIST_DATE;

	/**
	 * Shared by getLastUpdate, getAboutImage and the two image-list helpers, each of which opens
	 * the database, runs one query and closes it before returning.
	 */
	SQLiteDatabase database;

	/**
	 * Images stored so far in the current floor or promotion batch; reset to 0 before each batch
	 * and compared with the batch size in downloadImage.
	 */
	int downloadingCount;

	/**
	 * Index of the running sync step, 0 to 5, in the order of checkUpdate; only the steps'
	 * completion callbacks and synData's skip branches raise it.
	 */
	public int syncStep = 0;

	/**
	 * Progress dialog shown by selectItem's sync branch and dismissed by syncSuccess or
	 * syncFailure.
	 */
	ProgressDialog pd;

	/**
	 * Six flags, one per sync step, true when that part must be fetched again.
	 */
	List<Boolean> checkUpdate;

	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shop);

		System.out.println("Shop.java created!");

		context = this;

		// A missing extra gives 0. The value picks both the action-bar setup in the switch below
		// and the first screen shown by selectItem.
		iPosition = getIntent().getIntExtra(ExtraData.SELECT, 0);

		mMenuTitles = getResources().getStringArray(R.array.planets_array);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		mDrawerRightList = (ListView) findViewById(R.id.right_drawer);

		mDrawerLayout.setFocusableInTouchMode(false);

		// -- make both drawer backgrounds semi-transparent.
		mDrawerList.getBackground().setAlpha(200);
		mDrawerRightList.getBackground().setAlpha(200);

		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);

		mDrawerList.setAdapter(new ArrayAdapter<String>(this,
				R.layout.drawer_list_item, mMenuTitles));

		mDrawerRightList.setAdapter(new ArrayAdapter<String>(this,
				R.layout.drawer_list_item, mFloorName));

		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		// The first floor row starts checked to match the floor map's default floor 0.
		mDrawerRightList.setItemChecked(0, true);

		// Only records the floor, updates the button label and closes the drawer. The map fragment
		// is replaced later by changeFloor, called from onDrawerClosed once the close finishes.
		mDrawerRightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						iFloorPosition = position;

						goMenu = MENU_RIGHT;

						mDrawerRightList.setItemChecked(position, true);

						mDrawerLayout.closeDrawer(mDrawerRightList);

						mRightMenu.setText(mFloor[position]);

					}

				});

		// The built-in home and up controls are turned off; the custom view set below carries its
		// own leftMenu button for the left drawer.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		View actionbarLayout = LayoutInflater.from(this).inflate(
				R.layout.action_bar, null);

		mTitle = (TextView) actionbarLayout.findViewById(R.id.title);

		mRightMenu = (Button) actionbarLayout.findViewById(R.id.rightMenu);

		mSearch = (ImageView) actionbarLayout.findViewById(R.id.search);

		// Opens the floor drawer, closing the left one first if it is open, or closes it when
		// already open. Because goMenu is set first, any drawer closed here is handled in
		// onDrawerClosed as a floor change, which rebuilds the map for iFloorPosition.
		mRightMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goMenu = MENU_RIGHT;
				if (mDrawerLayout.isDrawerOpen(mDrawerRightList)) {
					mDrawerLayout.closeDrawer(mDrawerRightList);
				} else if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
					mDrawerLayout.closeDrawer(mDrawerList);
					mDrawerLayout.openDrawer(mDrawerRightList);
				} else {
					mDrawerLayout.openDrawer(mDrawerRightList);
				}

			}
		});
		// Picks the search screen from the current position; the left-drawer handler makes the
		// icon visible only for the shop and where-am-i positions.
		mSearch.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				switch (iPosition) {
				case MENU_SHOP: // shop
					i.setClass(context, SearchViewShopActivity.class);
					break;
				case MENU_WHERE_AM_I: // where am i
					i.setClass(context, SearchViewWhereAmIActivity.class);
					break;
				default:
					break;
				}
				// Request code 500; the result comes back to onActivityResult.
				Shop.this.startActivityForResult(i, 500);
				Shop.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		// Mirror of the floor button for the left menu. Setting goMenu to MENU_LEFT makes
		// onDrawerClosed reselect the floor screen when that is current, instead of changing
		// floors.
		actionbarLayout.findViewById(R.id.leftMenu).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {

						goMenu = MENU_LEFT;

						if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
							mDrawerLayout.closeDrawer(mDrawerList);
						} else if (mDrawerLayout.isDrawerOpen(mDrawerRightList)) {
							mDrawerLayout.closeDrawer(mDrawerRightList);
							mDrawerLayout.openDrawer(mDrawerList);
						} else {
							mDrawerLayout.openDrawer(mDrawerList);
						}
					}

				});

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(actionbarLayout);
		// Sets the action bar for the starting screen before selectItem runs. The floor screen
		// keeps the floor button and hides search, the shop screen hides the floor button, and the
		// rest hide both. MENU_HOME falls to default and changes nothing.
		switch (iPosition) {
		case MENU_FLOOR:

			mRightMenu.setText(mFloor[0]);
			mSearch.setVisibility(View.GONE);
			getSupportActionBar()
					.setBackgroundDrawable(
							getResources().getDrawable(
									R.drawable.floor_title_bg));
			break;

		case MENU_SHOP:

			mRightMenu.setVisibility(View.GONE);
			getSupportActionBar()
					.setBackgroundDrawable(
							getResources().getDrawable(
									R.drawable.shop_detail_title_bg));
			break;

		case MENU_PROMOTION:

			mRightMenu.setVisibility(View.GONE);
			mSearch.setVisibility(View.GONE);
			getSupportActionBar()
					.setBackgroundDrawable(
							getResources().getDrawable(
									R.drawable.promotion_events_title_bg));
			break;
		case MENU_WHERE_AM_I:

			mRightMenu.setVisibility(View.GONE);
			mSearch.setVisibility(View.GONE);
			getSupportActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.drawable.where_am_i_title_bg));
			break;
		case MENU_MY_FAVOURITES:

			mRightMenu.setVisibility(View.GONE);
			mSearch.setVisibility(View.GONE);
			getSupportActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.drawable.my_favourite_title_bg));
			break;
			
		// The sync entry reuses the favourites background.
		case MENU_SYNC:

			mRightMenu.setVisibility(View.GONE);
			mSearch.setVisibility(View.GONE);
			getSupportActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.drawable.my_favourite_title_bg));
			break;

		case MENU_ABOUT_US:

			mRightMenu.setVisibility(View.GONE);
			mSearch.setVisibility(View.GONE);
			getSupportActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.drawable.about_us_title_bg));
			break;

		default:
			break;
		}

		mDrawerLayout.setDrawerListener(new DrawerListener() {

			@Override
			public void onDrawerStateChanged(int arg0) {

			}

			@Override
			public void onDrawerSlide(View arg0, float arg1) {
			}

			// Opening a drawer triggers no work; every case is empty.
			@Override
			public void onDrawerOpened(View arg0) {
				switch (goMenu) {
				case MENU_LEFT:

					break;
				case MENU_RIGHT:

					break;
				default:
					break;
				}

			}

			// The title is restored on every close. A left-menu click on the floor entry has no
			// case in DrawerItemClickListener's switch, so the floor screen is selected here,
			// after the drawer has closed. With checkFloorMap already true, this only resets the
			// background.
			@Override
			public void onDrawerClosed(View arg0) {
				mTitle.setText(mTitleText);
				switch (goMenu) {
				case MENU_LEFT:
					switch (iPosition) {
					case MENU_FLOOR:
						selectItem(iPosition);
						break;
					default:
						break;
					}

					break;
				// A close after a floor-drawer action rebuilds the map for iFloorPosition, whether
				// or not a new floor was chosen.
				case MENU_RIGHT:
					changeFloor(iFloorPosition);
					break;
				default:
					break;
				}

			}
		});

		// Skipped on recreation, where the fragment manager brings back the content_frame fragment
		// itself.
		if (savedInstanceState == null) {

			selectItem(iPosition);

		}
	}

	/**
	 * Shows the screen for a left-menu index. MENU_LEFT and MENU_HOME are both 0, so index 0 takes
	 * the back action rather than showing a fragment. The sync entry shows no fragment and starts
	 * Sync. The floor map is created only once while checkFloorMap is true, so choosing it again
	 * does not reset the chosen floor.
	 */
	@SuppressLint("NewApi")
	private void selectItem(int position) {
		// Width comes from menu_w and height is full; the floor list receives these params below
		// with a gravity chosen per screen.
		LayoutParams drawLayout = new LayoutParams(
				(int) Shop.this.getResources().getDimension(R.dimen.menu_w),
				LayoutParams.MATCH_PARENT);
		// Tests the field iPosition, not the argument, so the floor button follows the current
		// screen.
		if (iPosition == MENU_FLOOR) {
			mRightMenu.setVisibility(View.VISIBLE);
		} else {
			mRightMenu.setVisibility(View.GONE);
		}
		Fragment fragment = null;
		switch (position) {
		case MENU_LEFT:
			onBackPressed();
			checkFloorMap = false;
			break;
		case MENU_FLOOR:
			// Floor 0 is both the map argument and the checked drawer row, keeping the map, list
			// and button in step.
			if (!checkFloorMap) {
				checkFloorMap = true;
				fragment = new ShopFloorMapFragment();
				Bundle args = new Bundle();
				args.putInt(ShopFloorMapFragment.ARG_FLOOR_NUMBER, 0);
				fragment.setArguments(args);
				mDrawerRightList.setItemChecked(0, true);
				mRightMenu.setText(mFloor[0]);
				// On the floor screen the floor list sits at the right edge; every other screen
				// that builds a fragment sets it to the left edge.
				drawLayout.gravity = Gravity.RIGHT;
				mDrawerRightList.setLayoutParams(drawLayout);
			}
			getSupportActionBar()
					.setBackgroundDrawable(
							getResources().getDrawable(
									R.drawable.floor_title_bg));

			break;
		case MENU_SHOP:
			fragment = new ShopTabFragment();
			drawLayout.gravity = Gravity.LEFT;
			checkFloorMap = false;
			mDrawerRightList.setLayoutParams(drawLayout);
			getSupportActionBar()
					.setBackgroundDrawable(
							getResources().getDrawable(
									R.drawable.shop_detail_title_bg));
			break;
		case MENU_PROMOTION:
			fragment = new PromotionEventsFragment();
			drawLayout.gravity = Gravity.LEFT;
			mDrawerRightList.setLayoutParams(drawLayout);
			checkFloorMap = false;
			getSupportActionBar()
					.setBackgroundDrawable(
							getResources().getDrawable(
									R.drawable.promotion_events_title_bg));
			break;

		case MENU_WHERE_AM_I:
			fragment = new WhereAmIFragment();
			drawLayout.gravity = Gravity.LEFT;
			mDrawerRightList.setLayoutParams(drawLayout);
			checkFloorMap = false;
			getSupportActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.drawable.where_am_i_title_bg));
			break;
			
		case MENU_MY_FAVOURITES:
			fragment = new MyFavoriteFragment();
			drawLayout.gravity = Gravity.LEFT;
			mDrawerRightList.setLayoutParams(drawLayout);
			checkFloorMap = false;
			getSupportActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.drawable.my_favourite_title_bg));
			break;
			
		// No fragment is built, so the title, checked menu row and content stay as they were under
		// the dialog. The dialog cannot be cancelled and stays until syncSuccess or syncFailure
		// dismisses it.
		case MENU_SYNC:
			pd = new ProgressDialog(this);
			pd.setMessage("Synchronizing with server");
			pd.setCancelable(false);
			pd.show();
			Sync();
			break;
			
		case MENU_ABOUT_US:
			fragment = new AboutUsFragment();
			drawLayout.gravity = Gravity.LEFT;
			mDrawerRightList.setLayoutParams(drawLayout);
			checkFloorMap = false;
			getSupportActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.drawable.about_us_title_bg));
			break;

		default:
			break;
		}

		// fragment is null for back, sync, unknown positions, and a floor screen that is already
		// showing; those cases leave the title and checked row alone.
		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.content_frame, fragment).commit();

			mDrawerList.setItemChecked(position, true);

			// The floor screen is titled with the my_location string rather than its menu title.
			if (MENU_FLOOR != position) {
				mTitleText = mMenuTitles[position];
				mTitle.setText(mTitleText);
			} else {
				mTitleText = getString(R.string.my_location);
				mTitle.setText(getString(R.string.my_location));
			}
		}

	}

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result from the search screens is ignored; only the reverse slide animation runs.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Always builds a fresh map fragment for the given floor index, 0 to 7 as in mFloor, replacing
	 * whatever content_frame holds.
	 */
	void changeFloor(int position) {
		Fragment fragment = new ShopFloorMapFragment();
		Bundle args = new Bundle();
		args.putInt(ShopFloorMapFragment.ARG_FLOOR_NUMBER, position);
		fragment.setArguments(args);

		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.content_frame, fragment).commit();

	}
	
	/**
	 * Ends a full sync: pressing OK in the dialog finishes this activity.
	 */
	void syncSuccess() {
		pd.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Synchronized successfully");
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();

					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Stops the walk, since no step advances after this, and the activity stays open. The part
	 * name leads the toast, for example "Unit list Failed to synchronize".
	 */
	void syncFailure(String syncPart) {
		pd.dismiss();
		Toast.makeText(context, syncPart + " Failed to synchronize", Toast.LENGTH_SHORT).show();
	}

	/**
	 * First asks the server for its per-part update dates. The single-object onSuccess carries the
	 * result; the list variant is left empty.
	 */
	void Sync() {
		Service.CheckingUpdate(new DataHandler<DataClass>(DataClass.class) {

			public void onSuccess(DataClass myCheckingUpdate) {
				super.onSuccess(myCheckingUpdate);
				// Each getLastUpdate call reads GeneralConfig before any step has replaced it, so
				// the six fields hold the dates as they were before this sync.
				checkUpdate = new ArrayList<Boolean>();
				try {
					GENERAL_CONFIG_DATE = getLastUpdate("GENERAL_CONFIG_DATE");
					UNIT_LIST_DATE = getLastUpdate("UNIT_LIST_DATE");
					CATEGORY_LIST_DATE = getLastUpdate("CATEGORY_LIST_DATE");
					FLOOR_LIST_DATE = getLastUpdate("FLOOR_LIST_DATE");
					PROMOTION_DATE = getLastUpdate("PROMOTION_DATE");
					ZONE_LIST_DATE = getLastUpdate("ZONE_LIST_DATE");
					
					// Flags are added in step order 0 to 5. compareDate gives true when a server
					// date differs from the stored one or either date cannot be parsed.
					checkUpdate.add(compareDate(myCheckingUpdate.GENERAL_CONFIG_DATE, getLastUpdate("GENERAL_CONFIG_DATE")));
					checkUpdate.add(compareDate(myCheckingUpdate.UNIT_LIST_DATE, getLastUpdate("UNIT_LIST_DATE")));
					checkUpdate.add(compareDate(myCheckingUpdate.CATEGORY_LIST_DATE, getLastUpdate("CATEGORY_LIST_DATE")));
					checkUpdate.add(compareDate(myCheckingUpdate.FLOOR_LIST_DATE, getLastUpdate("FLOOR_LIST_DATE")));
					checkUpdate.add(compareDate(myCheckingUpdate.PROMOTION_DATE, getLastUpdate("PROMOTION_DATE")));
					checkUpdate.add(compareDate(myCheckingUpdate.ZONE_LIST_DATE, getLastUpdate("ZONE_LIST_DATE")));
					
					for (int i = 0; i < checkUpdate.size(); i++)
					{
						System.out.println("syn = " + checkUpdate.get(i));
					}
					
				} catch (Exception e) {
					// Any exception while reading the dates marks all six parts for fetching.
					checkUpdate.add(true);
					checkUpdate.add(true);
					checkUpdate.add(true);
					checkUpdate.add(true);
					checkUpdate.add(true);
					checkUpdate.add(true);
				}
				// The walk always starts at step 0; synData skips steps whose flag is false.
				syncStep = 0;
				
				synData(syncStep);
			}

			@Override
			public void onSuccess(List<DataClass> myclass) {
			}

			@Override
			public void onFailure(Throwable e) {
				syncFailure("Checking update");
			}
			

		});
	}

	/**
	 * Walks the six sync steps strictly in sequence: index 0..5 matches the order checkUpdate was
	 * filled (general config, unit, category, floor, promotion, zone). A step whose flag is false
	 * is skipped by bumping syncStep and calling the next step's sync directly; each sync
	 * step advances the counter itself when it finishes, so only the last step ends in
	 * syncSuccess.
	 */
	void synData(int count)
	{ 
		switch (count) {
		case 0:
			if (checkUpdate.get(count)) {
				syncGeneralConfig();
			} else {
				syncStep++;
				syncUnitList();
			}
			break;
		case 1:
			if (checkUpdate.get(count)) {
				syncUnitList();
			} else {
				syncStep++;
				syncCategoryList();
			}
			break;
		case 2:
			if (checkUpdate.get(count)) {
				syncCategoryList();
			} else {
				syncStep++;
				syncFloorList();
			}
			break;
		case 3:
			if (checkUpdate.get(count)) {
				syncFloorList();
			} else {
				syncStep++;
				syncPromotionDetail();
			}
			break;
		case 4:
			if (checkUpdate.get(count)) {
				syncPromotionDetail();
			} else {
				syncStep++;
				syncZoneList();
			}
			break;
		case 5:
			if (checkUpdate.get(count)) {
				syncZoneList();
			} else {
				syncSuccess();
			}
			break;
		
		default:
			break;
		}
	}

	/**
	 * Step 0 replaces the GeneralConfig rows, starts the about-image download, and then advances
	 * to step 1 at once without waiting for the image. The image's outcome only decides whether
	 * GENERAL_CONFIG_DATE is passed to updateConfig.
	 */
	void syncGeneralConfig() {
		System.out.println("syncing GeneralConfig");
		Service.GeneralConfig(new DataHandler<DataClass>(DataClass.class) {

			public void onSuccess(final List<DataClass> myGeneralConfig) {
				try {

					// Old rows are deleted before the insert. GeneralConfig also holds the dates
					// getLastUpdate reads and the image paths that getAboutImage and
					// getFloorImageUrl return.
					DBManager.deleteAllData("GeneralConfig");

					DBManager.insertGeneralConfigAllData(
							"GeneralConfig", myGeneralConfig,
							new InsertDataHandler() {

								@Override
								public void insertSuccess() {
									client.get(
											Service.getAbsoluteImageUrl(FilenameUtils
													.normalize(getAboutImage())),
											new BinaryHttpResponseHandler(
													allowedContentTypes) {

												@Override
												public void onFailure(
														int statusCode,
														Header[] headers,
														byte[] binaryData,
														Throwable error) {
													super.onFailure(
															statusCode,
															headers,
															binaryData, error);
													System.out
															.println("download about bg error = "
																	+ Service
																			.getAbsoluteImageUrl(FilenameUtils
																					.normalize(getAboutImage())));
													DBManager
													.updateConfig(
															"GENERAL_CONFIG_DATE",
															GENERAL_CONFIG_DATE);
												}

												@Override
												public void onSuccess(
														byte[] fileData) {

													// Saved under appSdcardPath with the file name taken
													// from the stored path; try-with-resources closes
													// the stream on both outcomes.
													try (BufferedOutputStream bos = new BufferedOutputStream(
																new FileOutputStream(
																		Content.appSdcardPath
																				+ "/"
																				+ FilenameUtils
																						.getName(getAboutImage())))) {
														bos.write(fileData);
														bos.flush();
													} catch (IOException e) {
														e.printStackTrace();
														DBManager
														.updateConfig(
																"GENERAL_CONFIG_DATE",
																GENERAL_CONFIG_DATE);
													}
												}

											});
									syncStep++;
									synData(syncStep);

								}
							});
				} catch (Exception e) {
					// An exception from the delete or insert stops the walk here.
					syncFailure("General config");
				}

			}

			@Override
			public void onFailure(Throwable e) {
				syncFailure("General config");
				DBManager
				.updateConfig(
						"GENERAL_CONFIG_DATE",
						GENERAL_CONFIG_DATE);
			}

		});

	}

	/**
	 * Step 5, the last one: once the zone rows are stored, the whole sync ends through
	 * syncSuccess.
	 */
	void syncZoneList() {
		System.out.println("syncing ZoneList");
		Service.ZoneList(new DataHandler<DataClass>(DataClass.class) {

			public void onSuccess(List<DataClass> myclass) {

				DBManager.deleteAllData("ZoneList");

				DBManager.insertZoneListAllData("ZoneList",
						myclass, new InsertDataHandler() {

							@Override
							public void insertSuccess() {
								syncSuccess();
							}
						});

			}

			@Override
			public void onFailure(Throwable e) {
				syncFailure("Zone list");
				DBManager
				.updateConfig(
						"ZONE_LIST_DATE",
						ZONE_LIST_DATE);
			}

		});

	}

	/**
	 * Step 4 runs in parts: the promotion detail rows are replaced first, then the header rows,
	 * and then every detail ImagePath is downloaded. A failure of either request stops the walk.
	 */
	void syncPromotionDetail() {
		System.out.println("syncing PromotionDetail");
		Service.PromotionDetail(new DataHandler<DataClass>(DataClass.class) {

			public void onSuccess(final List<DataClass> myclass) {

				DBManager.deleteAllData("PromotionDetail");

				DBManager.insertPromotionDetailAllData(
						"PromotionDetail", myclass,
						new InsertDataHandler() {

							@Override
							public void insertSuccess() {

								Service.PromotionHeader(new DataHandler<DataClass>(
										DataClass.class) {

									@Override
									public void onSuccess(
											List<DataClass> myclass) {

										DBManager
												.deleteAllData("PromotionHeader");

										DBManager
												.insertPromotionHeaderAllData(
														"PromotionHeader",
														myclass,
														new InsertDataHandler() {

															@Override
															public void insertSuccess() {

																// The counter resets before the loop; downloadImage
																// moves to the next step only once every image
																// reports success. With no image the step ends here.
																downloadingCount = 0;
																if (getPromotionImageUrl().size() == 0) {
																	syncStep++;
																	synData(syncStep);
																}
																for (int i = 0; i < getPromotionImageUrl()
																		.size(); i++) {
																	// Each image goes to promotionPath under its own
																	// file name. The batch size is passed so
																	// downloadImage knows when the step is complete; for
																	// example, three rows pass 3, and the third success
																	// moves to step 5.
																	downloadImage(
																			Service.getAbsoluteImageUrl(FilenameUtils
																					.normalize(getPromotionImageUrl()
																							.get(i)
																							.toString())),
																			Content.promotionPath
																					+ "/"
																					+ FilenameUtils
																							.getName(getPromotionImageUrl()
																									.get(i)
																									.toString()),
																			getPromotionImageUrl()
																					.size());
																}
															}
														});

									}

									@Override
									public void onFailure(Throwable e) {
										syncFailure("Promotion");
										DBManager
										.updateConfig(
												"PROMOTION_DATE",
												PROMOTION_DATE);
									}

								});
							}

						});

			}

			@Override
			public void onFailure(Throwable e) {
				syncFailure("Promotion");
				DBManager
				.updateConfig(
						"PROMOTION_DATE",
						PROMOTION_DATE);
			}

		});
	}

	/**
	 * Step 3 replaces the floor rows, then downloads every FLOOR_PLAN image listed in
	 * GeneralConfig into floorPlanPath.
	 */
	void syncFloorList() {
		System.out.println("syncing syncFloorList");
		Service.FloorList(new DataHandler<DataClass>(DataClass.class) {

			public void onSuccess(List<DataClass> myclass) {

				DBManager.deleteAllData("FloorList");

				DBManager.insertFloorListAllData("FloorList",
						myclass, new InsertDataHandler() {

							@Override
							public void insertSuccess() {
								// Same rule as for promotions: with no floor plan the step ends
								// here.
								downloadingCount = 0;
								if (getFloorImageUrl().size() == 0) {
									syncStep++;
									synData(syncStep);
								}

								for (int i = 0; i < getFloorImageUrl().size(); i++) {
									downloadImage(Service
											.getAbsoluteImageUrl(FilenameUtils
													.normalize(getFloorImageUrl()
															.get(i).toString())),
											Content.floorPlanPath
													+ "/"
													+ FilenameUtils
															.getName(getFloorImageUrl()
																	.get(i)
																	.toString()),
											getFloorImageUrl().size());

								}
							}
						});

			}

			@Override
			public void onFailure(Throwable e) {
				syncFailure("Floor list");
				DBManager
				.updateConfig(
						"FLOOR_LIST_DATE",
						FLOOR_LIST_DATE);

			}

		});

	}

	/**
	 * Step 2 replaces the category rows and moves on once they are inserted.
	 */
	void syncCategoryList() {
		System.out.println("syncing syncCategoryList");
		Service.CategoryList(new DataHandler<DataClass>(DataClass.class) {

			public void onSuccess(List<DataClass> myclass) {
				DBManager.deleteAllData("CategoryList");

				DBManager.insertCategoryListAllData(
						"CategoryList", myclass,
						new InsertDataHandler() {

							@Override
							public void insertSuccess() {
								syncStep++;
								synData(syncStep);

							}
						});

			}

			@Override
			public void onFailure(Throwable e) {
				syncFailure("Category list");
				DBManager
				.updateConfig(
						"CATEGORY_LIST_DATE",
						CATEGORY_LIST_DATE);
			}

		});
	}

	/**
	 * Step 1 replaces the unit rows and moves on once they are inserted.
	 */
	void syncUnitList() {
		System.out.println("syncing syncUnitList");
		Service.unitList(new DataHandler<DataClass>(DataClass.class) {

			public void onSuccess(List<DataClass> myclass) {
				DBManager.deleteAllData("UnitList");

				DBManager.insertUnitListAllData("UnitList",
						myclass, new InsertDataHandler() {

							@Override
							public void insertSuccess() {
								syncStep++;
								synData(syncStep);
							}
						});

			}

			@Override
			public void onFailure(Throwable e) {
				syncFailure("Unit list");
				DBManager
				.updateConfig(
						"UNIT_LIST_DATE",
						UNIT_LIST_DATE);
			}

		});

	}
	// -----check date
	boolean compareDate(String serverDate, String myDbDate) {
		// Both dates use the pattern yyyy-MM-dd HH:mm:ss.SSS. Only inequality matters, so an older
		// server date also counts as an update. A parse error, or any other exception such as one
		// from a null argument, also gives true, so that part is fetched again.
		System.out.println("1. " + serverDate);
		System.out.println("2. " + myDbDate);
		int data = 0;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
		            "yyyy-MM-dd HH:mm:ss.SSS");
			try {
				Date date1 = dateFormat.parse(serverDate);
				Date date2 = dateFormat.parse(myDbDate);
		        data = date1.compareTo(date2);
		    } catch (ParseException e) {
		       e.printStackTrace();
		       return true;
		    }
			return data != 0;
		} catch (Exception e) {
			return true;
		}
	}
	
	// ---- end check date
	
	String getLastUpdate(String configCode) {
		// Returns the Value of the first GeneralConfig row with this ConfigCode. With no matching
		// row the cursor has no current row and getString throws; Sync catches that and marks
		// every part for fetching.
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
		Cursor cursor = database.rawQuery("SELECT * FROM GeneralConfig  where ConfigCode = ?",
				new String[] { configCode });
		cursor.moveToFirst();
		String value = cursor.getString(cursor
				.getColumnIndex("Value"));
		cursor.close();
		database.close();
		return value;
	}
	
	List<String> getFloorImageUrl() {
		List<String> imageUrls = new ArrayList<String>();
		// Collects the Value of every GeneralConfig row of type FLOOR_PLAN. An empty result gives
		// an empty list, which the floor step's insertSuccess treats as a finished step.
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
		Cursor cursor = database.rawQuery("SELECT * FROM GeneralConfig where ConfigType = ?",
				new String[] { "FLOOR_PLAN" });

		while (cursor.moveToNext()) {
			imageUrls.add(cursor.getString(cursor
					.getColumnIndex("Value")));
		}
		cursor.close();
		database.close();
		return imageUrls;
	}

	List<String> getPromotionImageUrl() {
		List<String> imageUrls = new ArrayList<String>();
		// Collects every PromotionDetail ImagePath, one entry per row. A path repeated across rows
		// is downloaded once per row and counted in the batch size each time.
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
		Cursor cursor = database.rawQuery("SELECT * FROM PromotionDetail", null);

		while (cursor.moveToNext()) {
			imageUrls.add(cursor.getString(cursor
					.getColumnIndex("ImagePath")));
		}
		cursor.close();
		database.close();

		return imageUrls;
	}

	/**
	 * One client is shared by the about-image download and all the batch downloads.
	 */
	AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * The binary handler accepts only these content types; other responses are reported through
	 * onFailure.
	 */
	String[] allowedContentTypes = new String[] { "image/png", "image/jpeg" };

	/**
	 * Fetches one image of a floor or promotion batch and writes it to path. Each success raises
	 * the shared downloadingCount, and the success that makes it equal totalDownload advances the
	 * walk. A failed image is never counted, so one failure keeps the step from finishing.
	 */
	void downloadImage(final String url, final String path, final int totalDownload) {
		client.get(url, new BinaryHttpResponseHandler(allowedContentTypes) {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] binaryData, Throwable error) {
				super.onFailure(statusCode, headers, binaryData, error);
				System.out.println("error image = " + url);
				syncFailure("Download " + url + " image");
				// Step 3 downloads the floor plans, step 4 the promotion pictures.
				DBManager.updateConfig(syncStep == 3 ? "FLOOR_LIST_DATE" : "PROMOTION_DATE",
						syncStep == 3 ? FLOOR_LIST_DATE : PROMOTION_DATE);
			}

			@Override
			public void onSuccess(byte[] fileData) {

				try (BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(path))) {
					bos.write(fileData);
					bos.flush();
					downloadingCount++;
					System.out.println("download " + downloadingCount + " / "
							+ totalDownload);
					// all images of this step are stored, continue with the next step
					if (totalDownload == downloadingCount) {
						syncStep++;
						synData(syncStep);
					}

				} catch (IOException e) {
					e.printStackTrace();
					// A write error also stops the walk; no date is passed to updateConfig here.
					syncFailure("Download image");
				}
			}
		});

	}
	
	String getAboutImage() {
		// Returns the Value of the first ABOUT_IMAGE config row; with no such row, getString
		// throws.
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
		Cursor cursor = database.rawQuery("SELECT * FROM GeneralConfig where ConfigCode = ?",
				new String[] { "ABOUT_IMAGE" });
		cursor.moveToFirst();
		String data = cursor.getString(cursor
				.getColumnIndex("Value"));
		cursor.close();
		database.close();
		return data;
	}

	// -------------------------------------------------------------------------
	// MAIN METHODS
	// -------------------------------------------------------------------------

	public void startSync() {
		// Public entry to the same sync sequence as the menu entry, starting with the update
		// check.
		Sync();
	}

	// -------------------------------------------------------------------------
	// INNER CLASSES
	// -------------------------------------------------------------------------
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		/**
		 * Records the left drawer as acting, stores the clicked position, shows search only for
		 * shop and where-am-i, and then applies the entry. Home goes back through selectItem
		 * without closing the drawer. The floor entry, 1, has no case and falls to default, so
		 * onDrawerClosed selects it later.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			goMenu = MENU_LEFT;

			iPosition = position;
			if (iPosition == MENU_SHOP || iPosition == MENU_WHERE_AM_I) {
				mSearch.setVisibility(View.VISIBLE);
			} else {
				mSearch.setVisibility(View.GONE);
			}
			
			switch (iPosition) {
			case MENU_HOME:
				selectItem(iPosition);
				break;
			case MENU_SHOP:
				selectItem(iPosition);
				mDrawerLayout.closeDrawer(mDrawerList);
				break;
			case MENU_PROMOTION:
				selectItem(iPosition);
				mDrawerLayout.closeDrawer(mDrawerList);
				break;
			case MENU_WHERE_AM_I:
				selectItem(iPosition);
				mDrawerLayout.closeDrawer(mDrawerList);
				break;
			case MENU_MY_FAVOURITES:
				selectItem(iPosition);
				mDrawerLayout.closeDrawer(mDrawerList);
				break;
				
			case MENU_SYNC:
				selectItem(iPosition);
				mDrawerLayout.closeDrawer(mDrawerList);
				break;
				
			case MENU_ABOUT_US:
				selectItem(iPosition);
				mDrawerLayout.closeDrawer(mDrawerList);
				break;
			default:
				mDrawerLayout.closeDrawer(mDrawerList);
				break;

			}
		}
	}

}
