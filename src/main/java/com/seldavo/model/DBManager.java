/*
 * Keeps the app's SQLite file in the private data folder in step with the copy bundled as a raw
 * resource, and writes downloaded rows into its tables. openDatabase copies the bundled file in on
 * first run. On later runs it copies the bundled file to a check path and compares the two files'
 * version numbers; when the bundled one is higher, it carries the FavouriteList rows into it, and
 * copyDb then puts it in the live path. The static insert methods each open their own handle,
 * write one list of DataClass rows on a background thread, then call the handler on the UI thread
 * through the static context, which must be an Activity. deleteAllData and updateConfig run
 * synchronously on the same file and close their handle before returning.
 */
package com.seldavo.model;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.seldavo.sungeiwang.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DBManager {
	// ***** for copy db
	private final int BUFFER_SIZE = 400000;
	public String GENERAL_CONFIG = "GeneralConfig";
	public static final String DB_NAME = "sungei_wang1.db";
	public static final String PACKAGE_NAME = "com.seldavo.sungeiwang";
	/**
	 * When the data directory is "/data", this gives
	 * "/data/data/com.seldavo.sungeiwang/databases".
	 */
	public static final String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME + "/databases";
	/**
	 * DB_PATH without its "/databases" segment, so the check copy lands one folder above the live
	 * file, e.g. "/data/data/com.seldavo.sungeiwang/sungei_wang1.db" in the case given above.
	 */
	public static final String DB_PATH_CHECK = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME;
	/**
	 * Static, so each constructor call replaces it for every instance and for the static insert
	 * methods; those methods cast it to Activity, so the latest DBManager must have been built
	 * with an Activity.
	 */
	static Context context;

	/**
	 * Returns the shared static handle, which stays null until openDatabase has stored a result.
	 */
	public SQLiteDatabase getDatabase() {
		return database;
	}
	public void setDatabase(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * This handle is static and shared by every instance, deleteAllData and updateConfig. Those
	 * two reassign it and close it, so a handle taken from getDatabase may already be closed. The
	 * insert methods open a handle of their own for each call.
	 */
	static SQLiteDatabase database;

	public DBManager(Context context) {
		// Assigns the static field through this, so the newest context wins for the whole class.
		this.context = context;
	}

	/**
	 * Runs the first-copy or version check and migration, then stores the returned handle (null
	 * after an IO failure) in the shared field.
	 */
	public void openDatabase(){
		database = this.openDatabase(DB_PATH + "/" + DB_NAME);
	}

	/**
	 * Scratch state for the FavouriteList migration; listSd is replaced with a new empty list at
	 * the start of every openDatabase call.
	 */
	StoreDetail sd;
	List<StoreDetail> listSd;
	private SQLiteDatabase openDatabase(String dbfile) {
		listSd = new ArrayList<>();
		try {
			File checkData = new File(dbfile);
			// if no file in mobile, copy the app's db into mobile folder
			if (!checkData.exists()) {
				// ***** for copy db ****************
				checkData.getParentFile().mkdirs();
                // The bundled database file; it is streamed as raw bytes, so the live file is a
                // byte-for-byte copy of it.
                InputStream is = context.getResources().openRawResource(R.raw.sungei_wang1);
                FileOutputStream fos = new FileOutputStream(dbfile);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                // InputStream.read returns -1 at end of stream, which ends this loop; each pass
                // writes only the count bytes actually read.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }

                fos.close();
                is.close();
            } else {	//if there is file in mobile, copy to check version for db
                // copy apk db into check db
                InputStream is = context.getResources().openRawResource(
                		R.raw.sungei_wang1);
                // The check copy is overwritten on every open that finds an existing live file, so
                // it always reflects the currently installed app's bundled database.
                FileOutputStream checkFos = new FileOutputStream(DB_PATH_CHECK
                        + "/" + DB_NAME);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    checkFos.write(buffer, 0, count);
                }

                checkFos.close();
                is.close();
                // get versions of apk db and data db
                SQLiteDatabase checkDatabase = SQLiteDatabase
                        .openOrCreateDatabase(DB_PATH_CHECK + "/" + DB_NAME, null);
                // getVersion reads each file's SQLite user_version, so the comparison below
                // depends on the bundled file carrying a higher user_version whenever its content
                // should replace the live one.
                SQLiteDatabase dataDatabase = SQLiteDatabase.openOrCreateDatabase(dbfile,
						null);
                // Example: bundled version 3 against live version 2 takes the migration branch; 2
                // against 2, or 2 against 3, only closes both handles and keeps the live file as
                // it is.
                if(checkDatabase.getVersion() > dataDatabase.getVersion()){	// apk db is newer: migrate favourites first, then replace the db in data folder
					 // Start migrate data
					database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
					Cursor cursor = database
							.query("FavouriteList", null, null, null, null, null, null);
					// Every listed column must exist in the live FavouriteList table; a missing
					// one makes getColumnIndex return -1, and only IO exceptions are caught in
					// this method.
					while (cursor.moveToNext()) {
						sd = new StoreDetail();
						sd.InternalID = cursor.getString(cursor
								.getColumnIndex("InternalID"));
						sd.unitNo = cursor.getString(cursor
								.getColumnIndex("UnitNo"));
						sd.ShortName = cursor.getString(cursor
								.getColumnIndex("UnitName"));
						sd.unitImage = cursor.getString(cursor
								.getColumnIndex("UnitImage"));
						sd.categoryID = cursor.getString(cursor
								.getColumnIndex("CategoryID"));
						sd.floorID = cursor.getString(cursor
								.getColumnIndex("FloorID"));
						sd.zoneID = cursor.getString(cursor
								.getColumnIndex("ZoneID"));
						sd.x = cursor.getString(cursor.getColumnIndex("X"));
						sd.y = cursor.getString(cursor.getColumnIndex("Y"));
						sd.contact = cursor.getString(cursor.getColumnIndex("Contact"));
						sd.type = cursor.getString(cursor.getColumnIndex("Type"));
						sd.active = cursor.getString(cursor.getColumnIndex("Active"));
						sd.UDF1 = cursor.getString(cursor.getColumnIndex("UDF1"));
						sd.UDF2 = cursor.getString(cursor.getColumnIndex("UDF2"));
						sd.UDF3 = cursor.getString(cursor.getColumnIndex("UDF3"));
						sd.UDF4 = cursor.getString(cursor.getColumnIndex("UDF4"));
						sd.UDF5 = cursor.getString(cursor.getColumnIndex("UDF5"));
						sd.UDF6 = cursor.getString(cursor.getColumnIndex("UDF6"));
						sd.UDF7 = cursor.getString(cursor.getColumnIndex("UDF7"));
						sd.UDF8 = cursor.getString(cursor.getColumnIndex("UDF8"));
						sd.UpdatedBy = cursor.getString(cursor.getColumnIndex("UpdatedBy"));
						sd.UpdatedTimestamp = cursor.getString(cursor.getColumnIndex("UpdatedTimestamp"));
						sd.CreatedBy = cursor.getString(cursor.getColumnIndex("CreatedBy"));
						sd.CreatedTimestamp = cursor.getString(cursor.getColumnIndex("CreatedTimestamp"));
						listSd.add(sd);
					}
					cursor.close();

					// insert data into new db
					for(int i=0; i<listSd.size();i++){
						ContentValues newValues = new ContentValues();
						newValues.put("InternalID", listSd.get(i).InternalID);
						newValues.put("UnitNo", listSd.get(i).unitNo);
						newValues.put("UnitName", listSd.get(i).ShortName);
						newValues.put("UnitImage", listSd.get(i).unitImage);
						newValues.put("CategoryID", listSd.get(i).categoryID);
						newValues.put("FloorID", listSd.get(i).floorID);
						newValues.put("ZoneID", listSd.get(i).zoneID);
						newValues.put("X", listSd.get(i).x);
						newValues.put("Y", listSd.get(i).y);
						newValues.put("Contact", listSd.get(i).contact);
						newValues.put("Type", listSd.get(i).type);
						newValues.put("Active", listSd.get(i).active);
						newValues.put("UDF1", listSd.get(i).UDF1);
						newValues.put("UDF2", listSd.get(i).UDF2);
						newValues.put("UDF3", listSd.get(i).UDF3);
						newValues.put("UDF4", listSd.get(i).UDF4);
						newValues.put("UDF5", listSd.get(i).UDF5);
						newValues.put("UDF6", listSd.get(i).UDF6);
						newValues.put("UDF7", listSd.get(i).UDF7);
						newValues.put("UDF8", listSd.get(i).UDF8);
						newValues.put("UpdatedBy", listSd.get(i).UpdatedBy);
						newValues.put("UpdatedTimestamp", listSd.get(i).UpdatedTimestamp);
						newValues.put("CreatedBy", listSd.get(i).CreatedBy);
						newValues.put("CreatedTimestamp", listSd.get(i).CreatedTimestamp);
						// insert returns -1 instead of throwing when a row is rejected, so any
						// rejected favourite is silently left out of the new file.
						checkDatabase.insert("FavouriteList", null, newValues);
					}
					 // End migrate data

					// delete db from data folder
					File createFile = new File(DB_PATH + "/" + DB_NAME);
					if (createFile.exists()) {
						createFile.delete();
					}
					database.close();
					checkDatabase.close();
					dataDatabase.close();
					//copy new db to data folder
					this.copyDb();
                } else {
					checkDatabase.close();
					dataDatabase.close();
                }
            }

			// Each success path ends here with a fresh handle on the live file, whether it was
			// just copied, migrated or left untouched.
			return SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		} catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "IO exception");
			e.printStackTrace();
		}
		// Reached only after a FileNotFoundException or IOException; the caller then gets null.
		return null;
	}

	/**
	 * Closes whatever handle the shared field holds at the moment, which deleteAllData or
	 * updateConfig may have replaced since openDatabase ran.
	 */
	public void closeDatabase() {
		database.close();
	}

	/**
	 * Makes the live file a byte copy of the check file: the target is deleted, recreated empty,
	 * then filled in 1024-byte chunks read straight from the file stream and written through the
	 * buffered output.
	 */
	void copyDb() {
		File oldDbFile = new File(DB_PATH_CHECK + "/" + DB_NAME);
		File newDbFile = new File(DB_PATH + "/" + DB_NAME);
		newDbFile.delete();
		if (!newDbFile.exists()) {
			try {
				newDbFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		InputStream oldDbInputStream = null;
		OutputStream newDbOutputStream = null;
		BufferedInputStream bufferInput = null;
		BufferedOutputStream bufferOutput = null;

		try {
			oldDbInputStream = new FileInputStream(oldDbFile);
			newDbOutputStream = new FileOutputStream(newDbFile);
			bufferInput = new BufferedInputStream(oldDbInputStream);
			bufferOutput = new BufferedOutputStream(newDbOutputStream);

			byte[] buf = new byte[1024];
			int len;
			while ((len = oldDbInputStream.read(buf)) != -1) {
				bufferOutput.write(buf, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// The buffered output is closed first so that its remaining bytes are flushed to
				// the file before the underlying streams close.
				bufferOutput.close();
				bufferInput.close();
				newDbOutputStream.close();
				oldDbInputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes every row of the named table and leaves the table itself in place; the name is
	 * placed directly into the SQL text, so it must match an existing table exactly.
	 */
	public static void deleteAllData (String tbl_name){
		database = SQLiteDatabase.openOrCreateDatabase(
				DB_PATH + "/" + DB_NAME, null);
		database.execSQL("DELETE FROM "+tbl_name);
		database.close();
	}

	/**
	 * The call's own handle is opened on the calling thread, and the rows are inserted on a new
	 * single-thread executor, shut down once that one task ends. The method returns before any
	 * row is written.
	 */
	public static void insertUnitListAllData(String tbl_name, final List<DataClass> myclass, final InsertDataHandler handler){
		final SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
				DB_PATH + "/" + DB_NAME, null);
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Rows are appended, not replaced: rows already in the table stay unless
				// deleteAllData cleared it first. An empty list writes nothing but still triggers
				// the callback.
				for (int i =0; i<myclass.size(); i++){
					ContentValues values = new ContentValues();
					values.put("InternalID", myclass.get(i).InternalID);
					values.put("UnitNo", myclass.get(i).UnitNo);
					values.put("UnitName", myclass.get(i).UnitName);
					values.put("UnitImage", myclass.get(i).UnitImage);
					values.put("CategoryID", myclass.get(i).CategoryID);
					values.put("FloorID", myclass.get(i).FloorID);
					values.put("ZoneID", myclass.get(i).ZoneID);
					values.put("X", myclass.get(i).X);
					values.put("Y", myclass.get(i).Y);
					values.put("Contact", myclass.get(i).Contact);
					values.put("Type", myclass.get(i).Type);
					values.put("Active", myclass.get(i).Active);
					values.put("UDF1", myclass.get(i).UDF1);
					values.put("UDF2", myclass.get(i).UDF2);
					values.put("UDF3", myclass.get(i).UDF3);
					values.put("UDF4", myclass.get(i).UDF4);
					values.put("UDF5", myclass.get(i).UDF5);
					values.put("UDF6", myclass.get(i).UDF6);
					values.put("UDF7", myclass.get(i).UDF7);
					values.put("UDF8", myclass.get(i).UDF8);
					values.put("UpdatedBy", myclass.get(i).UpdatedBy);
					values.put("UpdatedTimestamp", myclass.get(i).UpdatedTimestamp);
					values.put("CreatedBy", myclass.get(i).CreatedBy);
					values.put("CreatedTimestamp", myclass.get(i).CreatedTimestamp);

					// Each insert runs outside any explicit transaction, so it is committed on its
					// own, and a -1 result for a rejected row is ignored.
					database.insert(tbl_name, null, values);
				}

				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handler.insertSuccess();
					}
				});
				// The callback is only queued on the UI thread at this point, so the handle may
				// already be closed when insertSuccess runs, and it fires even if no row was
				// stored.
				database.close();
			}
		});
		// shutdown lets the one submitted task run to completion, refuses new tasks and lets the
		// worker thread end afterwards; it does not wait.
		executor.shutdown();
	}

	/**
	 * Same pattern as insertUnitListAllData, writing the configuration columns ConfigCode,
	 * ConfigName, ConfigType and Value plus the shared Active, UDF and audit fields.
	 */
	public static void insertGeneralConfigAllData(String tbl_name, final List<DataClass> myclass, final InsertDataHandler handler){
		final SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
				DB_PATH + "/" + DB_NAME, null);
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				for (int i =0; i<myclass.size(); i++){
					ContentValues values = new ContentValues();
					values.put("ConfigCode", myclass.get(i).ConfigCode);
					values.put("ConfigName", myclass.get(i).ConfigName);
					values.put("ConfigType", myclass.get(i).ConfigType);
					values.put("Value", myclass.get(i).Value);
					values.put("Active", myclass.get(i).Active);
					values.put("UDF1", myclass.get(i).UDF1);
					values.put("UDF2", myclass.get(i).UDF2);
					values.put("UDF3", myclass.get(i).UDF3);
					values.put("UDF4", myclass.get(i).UDF4);
					values.put("UDF5", myclass.get(i).UDF5);
					values.put("UDF6", myclass.get(i).UDF6);
					values.put("UDF7", myclass.get(i).UDF7);
					values.put("UDF8", myclass.get(i).UDF8);
					values.put("UpdatedBy", myclass.get(i).UpdatedBy);
					values.put("UpdatedTimestamp", myclass.get(i).UpdatedTimestamp);
					values.put("CreatedBy", myclass.get(i).CreatedBy);
					values.put("CreatedTimestamp", myclass.get(i).CreatedTimestamp);

					database.insert(tbl_name, null, values);
				}

				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handler.insertSuccess();
					}
				});
				database.close();
			}
		});
		executor.shutdown();
	}

	/**
	 * Sets the Value column of the GeneralConfig rows whose ConfigCode equals code to ts; when no
	 * row has that code nothing is changed and no row is added.
	 */
	public static void updateConfig(String code, String ts){
		database = SQLiteDatabase.openOrCreateDatabase(
				DB_PATH + "/" + DB_NAME, null);

		ContentValues values = new ContentValues();
		values.put("Value", ts);
		// Passing code as a bound argument instead of placing it in the SQL text means quotes in
		// it cannot change the statement.
		database.update("GeneralConfig", values, "ConfigCode = ?", new String[]{ code });
		database.close();
	}
	/**
	 * Same pattern as insertUnitListAllData, writing CategoryID, CategoryName, ShortName and Type
	 * plus the shared Active, UDF and audit fields.
	 */
	public static void insertCategoryListAllData(String tbl_name, final List<DataClass> myclass, final InsertDataHandler handler){
		final SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
				DB_PATH + "/" + DB_NAME, null);
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				for (int i =0; i<myclass.size(); i++){
					ContentValues values = new ContentValues();
					values.put("CategoryID", myclass.get(i).CategoryID);
					values.put("CategoryName", myclass.get(i).CategoryName);
					values.put("ShortName", myclass.get(i).ShortName);
					values.put("Type", myclass.get(i).Type);
					values.put("Active", myclass.get(i).Active);
					values.put("UDF1", myclass.get(i).UDF1);
					values.put("UDF2", myclass.get(i).UDF2);
					values.put("UDF3", myclass.get(i).UDF3);
					values.put("UDF4", myclass.get(i).UDF4);
					values.put("UDF5", myclass.get(i).UDF5);
					values.put("UDF6", myclass.get(i).UDF6);
					values.put("UDF7", myclass.get(i).UDF7);
					values.put("UDF8", myclass.get(i).UDF8);
					values.put("UpdatedBy", myclass.get(i).UpdatedBy);
					values.put("UpdatedTimestamp", myclass.get(i).UpdatedTimestamp);
					values.put("CreatedBy", myclass.get(i).CreatedBy);
					values.put("CreatedTimestamp", myclass.get(i).CreatedTimestamp);

					database.insert(tbl_name, null, values);
				}

				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handler.insertSuccess();
					}
				});
				database.close();
			}
		});
		executor.shutdown();
	}
	/**
	 * Same pattern as insertUnitListAllData, writing FloorID, FloorName, ShortName and FloorImage
	 * plus the shared Active, UDF and audit fields.
	 */
	public static void insertFloorListAllData(String tbl_name, final List<DataClass> myclass, final InsertDataHandler handler){
		final SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
				DB_PATH + "/" + DB_NAME, null);
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				for (int i =0; i<myclass.size(); i++){
					ContentValues values = new ContentValues();
					values.put("FloorID", myclass.get(i).FloorID);
					values.put("FloorName", myclass.get(i).FloorName);
					values.put("ShortName", myclass.get(i).ShortName);
					values.put("FloorImage", myclass.get(i).FloorImage);
					values.put("Active", myclass.get(i).Active);

					values.put("UDF1", myclass.get(i).UDF1);
					values.put("UDF2", myclass.get(i).UDF2);
					values.put("UDF3", myclass.get(i).UDF3);
					values.put("UDF4", myclass.get(i).UDF4);
					values.put("UDF5", myclass.get(i).UDF5);
					values.put("UDF6", myclass.get(i).UDF6);
					values.put("UDF7", myclass.get(i).UDF7);
					values.put("UDF8", myclass.get(i).UDF8);
					values.put("UpdatedBy", myclass.get(i).UpdatedBy);
					values.put("UpdatedTimestamp", myclass.get(i).UpdatedTimestamp);
					values.put("CreatedBy", myclass.get(i).CreatedBy);
					values.put("CreatedTimestamp", myclass.get(i).CreatedTimestamp);

					database.insert(tbl_name, null, values);
				}

				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handler.insertSuccess();
					}
				});
				database.close();
			}
		});
		executor.shutdown();
	}
	
	/**
	 * Same pattern as insertUnitListAllData, writing PromotionDetailID, PromotionID and ImagePath
	 * plus the shared Active, UDF and audit fields.
	 */
	public static void insertPromotionDetailAllData(String tbl_name, final List<DataClass> myclass, final InsertDataHandler handler){
		final SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
				DB_PATH + "/" + DB_NAME, null);
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				for (int i =0; i<myclass.size(); i++){
					ContentValues values = new ContentValues();

					values.put("PromotionDetailID", myclass.get(i).PromotionDetailID);
					values.put("PromotionID", myclass.get(i).PromotionID);
					values.put("ImagePath", myclass.get(i).ImagePath);
					values.put("Active", myclass.get(i).Active);
					values.put("UDF1", myclass.get(i).UDF1);
					values.put("UDF2", myclass.get(i).UDF2);
					values.put("UDF3", myclass.get(i).UDF3);
					values.put("UDF4", myclass.get(i).UDF4);
					values.put("UDF5", myclass.get(i).UDF5);
					values.put("UDF6", myclass.get(i).UDF6);
					values.put("UDF7", myclass.get(i).UDF7);
					values.put("UDF8", myclass.get(i).UDF8);
					values.put("UpdatedBy", myclass.get(i).UpdatedBy);
					values.put("UpdatedTimestamp", myclass.get(i).UpdatedTimestamp);
					values.put("CreatedBy", myclass.get(i).CreatedBy);
					values.put("CreatedTimestamp", myclass.get(i).CreatedTimestamp);

					database.insert(tbl_name, null, values);
				}

				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handler.insertSuccess();
					}
				});
				database.close();
			}
		});
		executor.shutdown();
	}
	/**
	 * Same pattern as insertUnitListAllData, writing PromotionID, Title, PublishFrom, PublishTo
	 * and UnitID plus the shared Active, UDF and audit fields.
	 */
	public static void insertPromotionHeaderAllData(String tbl_name, final List<DataClass> myclass, final InsertDataHandler handler){
		final SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
				DB_PATH + "/" + DB_NAME, null);
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				for (int i =0; i<myclass.size(); i++){
					ContentValues values = new ContentValues();

					values.put("PromotionID", myclass.get(i).PromotionID);
					values.put("Title", myclass.get(i).Title);
					values.put("PublishFrom", myclass.get(i).PublishFrom);
					values.put("PublishTo", myclass.get(i).PublishTo);
					values.put("UnitID", myclass.get(i).UnitID);
					values.put("Active", myclass.get(i).Active);
					values.put("UDF1", myclass.get(i).UDF1);
					values.put("UDF2", myclass.get(i).UDF2);
					values.put("UDF3", myclass.get(i).UDF3);
					values.put("UDF4", myclass.get(i).UDF4);
					values.put("UDF5", myclass.get(i).UDF5);
					values.put("UDF6", myclass.get(i).UDF6);
					values.put("UDF7", myclass.get(i).UDF7);
					values.put("UDF8", myclass.get(i).UDF8);
					values.put("UpdatedBy", myclass.get(i).UpdatedBy);
					values.put("UpdatedTimestamp", myclass.get(i).UpdatedTimestamp);
					values.put("CreatedBy", myclass.get(i).CreatedBy);
					values.put("CreatedTimestamp", myclass.get(i).CreatedTimestamp);
					database.insert(tbl_name, null, values);
				}

				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handler.insertSuccess();
					}
				});
				database.close();
			}
		});
		executor.shutdown();
	}
	/**
	 * Same pattern as insertUnitListAllData, writing ZoneID, ZoneName, ShortName and ZoneImage
	 * plus the shared Active, UDF and audit fields.
	 */
	public static void insertZoneListAllData(String tbl_name, final List<DataClass> myclass, final InsertDataHandler handler){
		final SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
				DB_PATH + "/" + DB_NAME, null);
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				for (int i =0; i<myclass.size(); i++){
					ContentValues values = new ContentValues();
					values.put("ZoneID", myclass.get(i).ZoneID);
					values.put("ZoneName", myclass.get(i).ZoneName);
					values.put("ShortName", myclass.get(i).ShortName);
					values.put("ZoneImage", myclass.get(i).ZoneImage);
					values.put("Active", myclass.get(i).Active);
					values.put("UDF1", myclass.get(i).UDF1);
					values.put("UDF2", myclass.get(i).UDF2);
					values.put("UDF3", myclass.get(i).UDF3);
					values.put("UDF4", myclass.get(i).UDF4);
					values.put("UDF5", myclass.get(i).UDF5);
					values.put("UDF6", myclass.get(i).UDF6);
					values.put("UDF7", myclass.get(i).UDF7);
					values.put("UDF8", myclass.get(i).UDF8);
					values.put("UpdatedBy", myclass.get(i).UpdatedBy);
					values.put("UpdatedTimestamp", myclass.get(i).UpdatedTimestamp);
					values.put("CreatedBy", myclass.get(i).CreatedBy);
					values.put("CreatedTimestamp", myclass.get(i).CreatedTimestamp);

					database.insert(tbl_name, null, values);
				}

				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handler.insertSuccess();
					}
				});
				database.close();
			}
		});
		executor.shutdown();
	}

}
