/*
 * Shows a main page whose four buttons each open Shop with a different SELECT value, and on
 * creation copies bundled images from assets to storage, then syncs the local database with the
 * server. Sync reads server timestamps, compares them with the dates stored in GeneralConfig and
 * fills six flags in checkUpdate. synData then walks the six sections in order through the shared
 * syncStep. Each section's success callback advances syncStep and calls synData again. The image
 * steps use downloadingCount to wait for every file. The run ends in syncSuccess, or stops at the
 * first syncFailure, and both dismiss the progress dialog pd.
 */
package com.seldavo.sungeiwang;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.seldavo.model.Content;
import com.seldavo.model.DBManager;
import com.seldavo.model.DataClass;
import com.seldavo.model.DataHandler;
import com.seldavo.model.ExtraData;
import com.seldavo.model.InsertDataHandler;
import com.seldavo.model.MyActivity;
import com.seldavo.model.Service;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.http.Header;

public class SungeiWang extends MyActivity {
	SQLiteDatabase database;
	public DBManager dbHelper;
	Context context;
	ProgressDialog pd;
	/**
	 * Six flags, one per section in the order general config, unit, category, floor, promotion,
	 * zone; true means the section is synced. Rebuilt on every Sync.
	 */
	List<Boolean> checkUpdate;
	/**
	 * Number of images saved in the current floor or promotion step; reset to zero before each
	 * step's downloads and compared with the step's total in downloadImage.
	 */
	int downloadingCount;
	/**
	 * Asset file names copied into the floor plan folder on start when a file of that name is not
	 * there yet.
	 */
	String[] floorImage = { "floor_plan_1.png", "floor_plan_2.png", "floor_plan_3.png", "floor_plan_4.png", "floor_plan_6.png", "floor_plan_C_B1.png",
			"floor_plan_G.png", "floor_plan_LG.png" };
	String[] promotionImage = { "promotion1.jpg", "promotion2.jpg", "promotion3.jpg", "promotion4.jpg", "promotion5.jpg", "promotion6.jpg", "promotion7.jpg",
			"promotion8.jpg", "promotion9.jpg", "promotion10.jpg", "promotion11.jpg", "promotion12.jpg", "promotion13.jpg", "promotion14.jpg", "promotion15.jpg",
			"promotion16.jpg", "promotion17.jpg", "promotion18.jpg", "promotion19.jpg", "promotion20.jpg", "promotion21.jpg", "promotion22.jpg",
			"promotion24.jpg" };

	/**
	 * Index of the section being synced, 0 to 5, matching the cases of synData.
	 */
	public int syncStep = 0;
	AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Passed to every BinaryHttpResponseHandler here to limit the response content types it
	 * accepts to PNG and JPEG.
	 */
	String[] allowedContentTypes = new String[] { "image/png", "image/jpeg" };
	static Context mContext;
	/**
	 * Section dates read from GeneralConfig at the start of Sync; when a section fails, its value
	 * is handed to DBManager.updateConfig under the same code.
	 */
	String GENERAL_CONFIG_DATE, UNIT_LIST_DATE, CATEGORY_LIST_DATE, FLOOR_LIST_DATE, PROMOTION_DATE, ZONE_LIST_DATE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_page);

		mContext = this;
		// Images are copied before the database work; the copies run on background threads and may
		// still be running when Sync starts.
		copyFloorImageToSdcard();
		// The database is opened and closed once here, before Sync, whose callbacks open the file
		// at DBManager.DB_PATH directly.
		dbHelper = new DBManager(this);
		dbHelper.openDatabase();
		dbHelper.closeDatabase();

		actionBar.hide();

		context = this;

		pd = new ProgressDialog(this);
		pd.setMessage("Synchronizing with server");
		// Not cancelable, so the dialog stays until syncSuccess or syncFailure dismisses it.
		pd.setCancelable(false);
		pd.show();
		Sync();

		// All four buttons start Shop with request code 500 and differ only in SELECT: 2 here, 1
		// for location, 3 for promotion, 7 for about us.
		findViewById(R.id.shop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SungeiWang.this, Shop.class);
				intent.putExtra(ExtraData.SELECT, 2);
				startActivityForResult(intent, 500);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		findViewById(R.id.location).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SungeiWang.this, Shop.class);
				intent.putExtra(ExtraData.SELECT, 1);
				startActivityForResult(intent, 500);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		findViewById(R.id.promotion).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(ExtraData.SELECT, 3);
				intent.setClass(SungeiWang.this, Shop.class);
				startActivityForResult(intent, 500);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
		findViewById(R.id.aboutUs).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(ExtraData.SELECT, 7);
				intent.setClass(SungeiWang.this, Shop.class);
				startActivityForResult(intent, 500);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// setContentView replaces the views, so the click listeners must be set again; no new sync
		// is started and pd is not shown again.
		setContentView(R.layout.activity_main_page);

		mContext = this;
		// Only missing files are copied, so on a second call existing images, including ones saved
		// by a sync, are left as they are.
		copyFloorImageToSdcard();
		dbHelper = new DBManager(this);
		dbHelper.openDatabase();
		dbHelper.closeDatabase();

		actionBar.hide();

		context = this;

		findViewById(R.id.shop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SungeiWang.this, Shop.class);
				intent.putExtra(ExtraData.SELECT, 2);
				startActivityForResult(intent, 500);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		findViewById(R.id.location).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SungeiWang.this, Shop.class);
				intent.putExtra(ExtraData.SELECT, 1);
				startActivityForResult(intent, 500);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		findViewById(R.id.promotion).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(ExtraData.SELECT, 3);
				intent.setClass(SungeiWang.this, Shop.class);
				startActivityForResult(intent, 500);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		findViewById(R.id.aboutUs).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(ExtraData.SELECT, 7);
				intent.setClass(SungeiWang.this, Shop.class);
				startActivityForResult(intent, 500);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}

	// *** copy default floor plan and promotion images from assets
	void copyFloorImageToSdcard() {
		// The folders are created first so that the FileOutputStreams in copyImageToSdCard have a
		// directory to write into.
		createFolder();
		for (int i = 0; i < floorImage.length; i++) {
			final File imageOnSdCard = new File(Content.floorPlanPath, floorImage[i]);
			if (!imageOnSdCard.exists()) {
				copyImageToSdCard(imageOnSdCard, floorImage[i]);
			}
		}

		for (int i = 0; i < promotionImage.length; i++) {
			final File imageOnSdCard = new File(Content.promotionPath, promotionImage[i]);
			if (!imageOnSdCard.exists()) {
				copyImageToSdCard(imageOnSdCard, promotionImage[i]);
			}
		}

	}

	/**
	 * mkdir creates only the last element of a path and returns false instead of throwing, so each
	 * folder's parent must already exist; the results are not checked.
	 */
	void createFolder() {
		File appSdcardPathFolder = new File(Content.appSdcardPath);
		if (!appSdcardPathFolder.exists()) {
			appSdcardPathFolder.mkdir();
		}

		File floorPlanPathFolder = new File(Content.floorPlanPath);
		if (!floorPlanPathFolder.exists()) {
			floorPlanPathFolder.mkdir();
		}

		File promotionPathFolder = new File(Content.promotionPath);
		if (!promotionPathFolder.exists()) {
			promotionPathFolder.mkdir();
		}
	}

	void copyImageToSdCard(final File imageOnSdCard, final String imageName) {
		// Each image is copied on its own thread, so copyFloorImageToSdcard returns before any
		// copy finishes.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// If the asset cannot be opened the exception is only printed and no file is
				// created, so the exists check in copyFloorImageToSdcard retries the copy on the
				// next call.
				try (InputStream is = getAssets().open(imageName)) {
					FileOutputStream fos = new FileOutputStream(imageOnSdCard);
					byte[] buffer = new byte[8192];
					int len;
					try {
						while ((len = is.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
						}
					} finally {
						// The finally block runs only once both streams have opened; the asset
						// stream is closed by the try-with-resources, also when the output fails.
						fos.flush();
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	// *** check for database sync status & download from server
	void syncSuccess() {
		// Reached only after the zone section finishes or is skipped; the OK button just closes
		// the dialog.
		pd.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Synchronized successfully");
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Shows which section failed; no further synData call follows, so the remaining sections are
	 * not run.
	 */
	void syncFailure(String syncPart) {
		pd.dismiss();
		Toast.makeText(context, syncPart + " Failed to synchronize", Toast.LENGTH_SHORT).show();
	}

	void Sync() {
		Service.CheckingUpdate(new DataHandler<DataClass>(DataClass.class) {
			@Override
			public void onSuccess(DataClass myCheckingUpdate) {
				super.onSuccess(myCheckingUpdate);
				// A new list each run, filled in the same order as the cases of synData.
				checkUpdate = new ArrayList<Boolean>();
				try {
					GENERAL_CONFIG_DATE = getLastUpdate("GENERAL_CONFIG_DATE");
					UNIT_LIST_DATE = getLastUpdate("UNIT_LIST_DATE");
					CATEGORY_LIST_DATE = getLastUpdate("CATEGORY_LIST_DATE");
					FLOOR_LIST_DATE = getLastUpdate("FLOOR_LIST_DATE");
					PROMOTION_DATE = getLastUpdate("PROMOTION_DATE");
					ZONE_LIST_DATE = getLastUpdate("ZONE_LIST_DATE");

					// compareDate returns true when the server date differs from the stored one or
					// either fails to parse, so any such section is synced.
					checkUpdate.add(compareDate(myCheckingUpdate.GENERAL_CONFIG_DATE, getLastUpdate("GENERAL_CONFIG_DATE")));
					checkUpdate.add(compareDate(myCheckingUpdate.UNIT_LIST_DATE, getLastUpdate("UNIT_LIST_DATE")));
					checkUpdate.add(compareDate(myCheckingUpdate.CATEGORY_LIST_DATE, getLastUpdate("CATEGORY_LIST_DATE")));
					checkUpdate.add(compareDate(myCheckingUpdate.FLOOR_LIST_DATE, getLastUpdate("FLOOR_LIST_DATE")));
					checkUpdate.add(compareDate(myCheckingUpdate.PROMOTION_DATE, getLastUpdate("PROMOTION_DATE")));
					checkUpdate.add(compareDate(myCheckingUpdate.ZONE_LIST_DATE, getLastUpdate("ZONE_LIST_DATE")));

					for (int i = 0; i < checkUpdate.size(); i++) {
						System.out.println("syn = " + checkUpdate.get(i));
					}
				} catch (Exception e) {
					checkUpdate.add(true);
					checkUpdate.add(true);
					checkUpdate.add(true);
					checkUpdate.add(true);
					checkUpdate.add(true);
					checkUpdate.add(true);
				}
				// Reset so a new Sync always starts from the general config section.
				syncStep = 0;
				synData(syncStep);
			}

			// Only the single-object onSuccess above starts the chain; this list variant does
			// nothing.
			@Override
			public void onSuccess(List<DataClass> myclass) {
			}

			@Override
			public void onFailure(Throwable e) {
				// The flags are not built and synData is not called, so no section runs.
				syncFailure("Checking update");
			}
		});
	}

	/**
	 * Runs the section at index count. The order is general config, unit, category, floor,
	 * promotion, zone, and it matches the order in which checkUpdate is filled in Sync. A section
	 * that needs syncing calls its sync method, whose success path increments syncStep and
	 * calls back into synData. A section that does not need syncing increments here and calls the
	 * next sync method directly, without checking that section's flag. For example, if index 1 is
	 * false, syncCategoryList runs even when index 2 is false.
	 */
	void synData(int count) {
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
		// The last section ends the run itself: zone list success or the skip both lead to
		// syncSuccess.
		case 5:
			if (checkUpdate.get(count)) {
				syncZoneList();
			} else {
				syncSuccess();
			}
			break;
		}
	}

	void syncGeneralConfig() {
		System.out.println("syncing GeneralConfig");
		Service.GeneralConfig(new DataHandler<DataClass>(DataClass.class) {
			@Override
			public void onSuccess(List<DataClass> myGeneralConfig) {
				try {
					// The table is emptied and refilled with the server rows; the about-image
					// lookup below reads the refilled table.
					DBManager.deleteAllData("GeneralConfig");
					DBManager.insertGeneralConfigAllData("GeneralConfig", myGeneralConfig, new InsertDataHandler() {
						@Override
						public void insertSuccess() {
							// The ABOUT_IMAGE path is normalized, made absolute by Service and
							// fetched; the file is saved in the app folder under its file name
							// alone.
							client.get(Service.getAbsoluteImageUrl(FilenameUtils.normalize(getAboutImage())), new BinaryHttpResponseHandler(allowedContentTypes) {
								@Override
								public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
									super.onFailure(statusCode, headers, binaryData, error);
									System.out.println("download about bg error = " + Service.getAbsoluteImageUrl(FilenameUtils.normalize(getAboutImage())));
									// A failed download does not stop the chain; it only hands the
									// date read before this run back to DBManager.updateConfig.
									DBManager.updateConfig("GENERAL_CONFIG_DATE", GENERAL_CONFIG_DATE);
								}

								@Override
								public void onSuccess(byte[] fileData) {
									try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(Content.appSdcardPath + "/"
												+ FilenameUtils.getName(getAboutImage())))) {
										bos.write(fileData);
										bos.flush();
									} catch (IOException e) {
										e.printStackTrace();
										DBManager.updateConfig("GENERAL_CONFIG_DATE", GENERAL_CONFIG_DATE);
									}
								}
							});
							// The chain moves on as soon as the about-image request is issued. It
							// does not wait for the image to finish downloading, and a failed
							// download or save does not stop the chain.
							syncStep++;
							synData(syncStep);
						}
					});
				} catch (Exception e) {
					syncFailure("General config");
				}
			}

			@Override
			public void onFailure(Throwable e) {
				syncFailure("General config");
				DBManager.updateConfig("GENERAL_CONFIG_DATE", GENERAL_CONFIG_DATE);
			}
		});
	}

	void syncZoneList() {
		System.out.println("syncing ZoneList");
		Service.ZoneList(new DataHandler<DataClass>(DataClass.class) {
			@Override
			public void onSuccess(List<DataClass> myclass) {
				// The zone list is the last section, so its insertSuccess calls syncSuccess rather
				// than advancing syncStep.
				DBManager.deleteAllData("ZoneList");
				DBManager.insertZoneListAllData("ZoneList", myclass, new InsertDataHandler() {
					@Override
					public void insertSuccess() {
						syncSuccess();
					}
				});
			}

			@Override
			public void onFailure(Throwable e) {
				syncFailure("Zone list");
				DBManager.updateConfig("ZONE_LIST_DATE", ZONE_LIST_DATE);
			}
		});
	}

	void syncPromotionDetail() {
		System.out.println("syncing PromotionDetail");
		Service.PromotionDetail(new DataHandler<DataClass>(DataClass.class) {
			@Override
			public void onSuccess(List<DataClass> myclass) {
				// PromotionDetail is replaced first, then PromotionHeader is fetched and replaced
				// inside its insert callback; the images are fetched only after both tables are
				// refilled.
				DBManager.deleteAllData("PromotionDetail");
				DBManager.insertPromotionDetailAllData("PromotionDetail", myclass, new InsertDataHandler() {
					@Override
					public void insertSuccess() {
						Service.PromotionHeader(new DataHandler<DataClass>(DataClass.class) {
							@Override
							public void onSuccess(List<DataClass> myclass) {
								DBManager.deleteAllData("PromotionHeader");
								DBManager.insertPromotionHeaderAllData("PromotionHeader", myclass, new InsertDataHandler() {
									@Override
									public void insertSuccess() {
										// With no PromotionDetail rows the step ends here.
										downloadingCount = 0;
										if (getPromotionImageUrl().size() == 0) {
											syncStep++;
											synData(syncStep);
										}
										// Every download shares downloadingCount. With three
										// images, the third saved file brings the count to 3,
										// which equals the total, so synData moves to the zone
										// section. The list is read from the database again on
										// each use.
										for (int i = 0; i < getPromotionImageUrl().size(); i++) {
											downloadImage(Service.getAbsoluteImageUrl(FilenameUtils.normalize(getPromotionImageUrl().get(i).toString())),
													Content.promotionPath + "/" + FilenameUtils.getName(getPromotionImageUrl().get(i).toString()),
													getPromotionImageUrl().size());
										}
									}
								});
							}

							@Override
							public void onFailure(Throwable e) {
								syncFailure("Promotion");
								// Both the header and the detail failure paths report the same
								// section name and hand back the same date.
								DBManager.updateConfig("PROMOTION_DATE", PROMOTION_DATE);
							}
						});

					}
				});
			}

			@Override
			public void onFailure(Throwable e) {
				syncFailure("Promotion");
				DBManager.updateConfig("PROMOTION_DATE", PROMOTION_DATE);
			}
		});
	}

	void syncFloorList() {
		System.out.println("syncing syncFloorList");
		Service.FloorList(new DataHandler<DataClass>(DataClass.class) {
			@Override
			public void onSuccess(List<DataClass> myclass) {
				// The floor plan URLs come from GeneralConfig rows, which the general config
				// section refills, not from the FloorList rows inserted here.
				DBManager.deleteAllData("FloorList");
				DBManager.insertFloorListAllData("FloorList", myclass, new InsertDataHandler() {
					@Override
					public void insertSuccess() {
						// With no FLOOR_PLAN rows the step ends here.
						downloadingCount = 0;
						if (getFloorImageUrl().size() == 0) {
							syncStep++;
							synData(syncStep);
						}
						// Files are saved under their file name alone in the floor plan folder, so
						// a server image whose name matches a bundled default replaces the copy
						// made from assets.
						for (int i = 0; i < getFloorImageUrl().size(); i++) {
							downloadImage(Service.getAbsoluteImageUrl(FilenameUtils.normalize(getFloorImageUrl().get(i).toString())), Content.floorPlanPath + "/"
									+ FilenameUtils.getName(getFloorImageUrl().get(i).toString()), getFloorImageUrl().size());
						}
					}
				});
			}

			@Override
			public void onFailure(Throwable e) {
				syncFailure("Floor list");
				DBManager.updateConfig("FLOOR_LIST_DATE", FLOOR_LIST_DATE);
			}
		});
	}

	void syncCategoryList() {
		System.out.println("syncing syncCategoryList");
		Service.CategoryList(new DataHandler<DataClass>(DataClass.class) {
			@Override
			public void onSuccess(List<DataClass> myclass) {
				DBManager.deleteAllData("CategoryList");
				DBManager.insertCategoryListAllData("CategoryList", myclass, new InsertDataHandler() {
					@Override
					public void insertSuccess() {
						syncStep++;
						synData(syncStep);
					}
				});
			}

			@Override
			public void onFailure(Throwable e) {
				// As in every section, a failure dismisses pd and stops the chain after the toast.
				syncFailure("Category list");
				DBManager.updateConfig("CATEGORY_LIST_DATE", CATEGORY_LIST_DATE);
			}
		});
	}

	void syncUnitList() {
		System.out.println("syncing syncUnitList");
		Service.unitList(new DataHandler<DataClass>(DataClass.class) {
			@Override
			public void onSuccess(List<DataClass> myclass) {
				DBManager.deleteAllData("UnitList");
				DBManager.insertUnitListAllData("UnitList", myclass, new InsertDataHandler() {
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
				DBManager.updateConfig("UNIT_LIST_DATE", UNIT_LIST_DATE);
			}
		});
	}

	/**
	 * Returns true when both strings parse with the pattern and the instants differ, even by one
	 * millisecond. If either string fails to parse, the result is true. A null
	 * argument makes parse throw NullPointerException, which the outer catch swallows, leaving the
	 * result true.
	 */
	boolean compareDate(String serverDate, String myDbDate) {
		System.out.println("1. " + serverDate);
		System.out.println("2. " + myDbDate);

		boolean b = true;
		int data = 0;
		try {
			// The pattern requires milliseconds, so a stored or server date without the .SSS part
			// fails to parse and counts as changed.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			try {
				Date date1 = dateFormat.parse(serverDate);
				Date date2 = dateFormat.parse(myDbDate);
				data = date1.compareTo(date2);
			} catch (ParseException e) {
				e.printStackTrace();
				return true;
			}

			// compareTo is zero only for equal instants, so any difference, earlier or later,
			// gives true.
			b = data != 0;
		} catch (Exception e) {
		}
		return b;
	}

	String getLastUpdate(String configCode) {
		// Opens the database file itself on each call and closes it before returning; the database
		// field is reused by every query method here.
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
		Cursor cursor = database.rawQuery("SELECT * FROM GeneralConfig  where ConfigCode = ?", new String[] { configCode });
		// With no row for configCode, moveToFirst returns false and getString throws; in Sync that
		// exception sets the remaining flags to true.
		cursor.moveToFirst();
		String value = cursor.getString(cursor.getColumnIndex("Value"));
		cursor.close();
		database.close();
		return value;
	}

	List<String> getFloorImageUrl() {
		List<String> imageUrls = new ArrayList<String>();
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);

		// Every GeneralConfig row of type FLOOR_PLAN gives one image path from its Value column;
		// no rows give an empty list.
		Cursor cursor = database.rawQuery("SELECT * FROM GeneralConfig where ConfigType = ?", new String[] { "FLOOR_PLAN" });

		while (cursor.moveToNext()) {
			imageUrls.add((cursor.getString(cursor.getColumnIndex("Value"))));
		}
		cursor.close();
		database.close();
		return imageUrls;
	}

	List<String> getPromotionImageUrl() {
		List<String> imageUrls = new ArrayList<String>();
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);

		// One path per PromotionDetail row from its ImagePath column, duplicates included, so a
		// repeated path is downloaded twice and counted twice.
		Cursor cursor = database.rawQuery("SELECT * FROM PromotionDetail", null);

		while (cursor.moveToNext()) {
			imageUrls.add((cursor.getString(cursor.getColumnIndex("ImagePath"))));
		}
		cursor.close();
		database.close();
		return imageUrls;
	}

	void downloadImage(final String url, final String path, final int totalDownload) {
		// The request runs asynchronously; the counting and the step advance happen in the
		// callbacks below.
		client.get(url, new BinaryHttpResponseHandler(allowedContentTypes) {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
				// A failed download never raises downloadingCount, so the count cannot reach
				// totalDownload and the chain halts after the toast. With four images and one
				// failure, the count stops at 3.
				super.onFailure(statusCode, headers, binaryData, error);
				System.out.println("error image = " + url);
				syncFailure("Download " + url + " image");
				// Step 3 downloads the floor plans, step 4 the promotion pictures.
				DBManager.updateConfig(syncStep == 3 ? "FLOOR_LIST_DATE" : "PROMOTION_DATE",
						syncStep == 3 ? FLOOR_LIST_DATE : PROMOTION_DATE);
			}

			@Override
			public void onSuccess(byte[] fileData) {
				try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path))) {
					bos.write(fileData);
					bos.flush();
					// The count rises only after the file is written; an IOException skips it and
					// reports a failure instead, which also halts the chain.
					downloadingCount++;
					System.out.println("download " + downloadingCount + " / " + totalDownload);
					// Equality is checked after each increment, so the step advances only once, on
					// the download that brings the count to totalDownload.
					if (totalDownload == downloadingCount) {
						syncStep++;
						synData(syncStep);
					}
				} catch (IOException e) {
					e.printStackTrace();
					syncFailure("Download image");
				}
			}
		});

	}

	String getAboutImage() {
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
		// Like getLastUpdate but for the ABOUT_IMAGE row; it throws when that row is missing,
		// which syncGeneralConfig's try block catches only if the call runs inside it.
		Cursor cursor = database.rawQuery("SELECT * FROM GeneralConfig where ConfigCode = ?", new String[] { "ABOUT_IMAGE" });
		cursor.moveToFirst();
		String image = cursor.getString(cursor.getColumnIndex("Value"));
		cursor.close();
		database.close();
		return image;
	}
}
