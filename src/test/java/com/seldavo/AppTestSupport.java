package com.seldavo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.seldavo.model.DBManager;

import org.apache.commons.io.FileUtils;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared set-up of the app's tests: one storage folder a run, a fresh install, waiting on the main looper. */
public final class AppTestSupport {

	/**
	 * Fixed for the whole run, because the storage path is read only once per JVM and a new folder
	 * per test would go unseen.
	 */
	public static final File SDCARD = new File("target/sdcard").getAbsoluteFile();

	private AppTestSupport() {
	}

	/** Points external storage at the one folder of the run; Content reads it once a JVM. */
	public static void useStorage() {
		SDCARD.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
	}

	/** Removes the app's data folder and its storage, as on a new install. */
	public static void freshInstall() throws IOException {
		// The data folder goes first, then storage is deleted and made again empty, so nothing
		// from an earlier test survives.
		FileUtils.deleteDirectory(new File(DBManager.DB_PATH_CHECK));
		FileUtils.deleteDirectory(SDCARD);
		useStorage();
	}

	/** Keeps the main looper turning until the condition holds, for work that comes back from other threads. */
	public static void waitFor(BooleanSupplier condition) {
		// Gives up after 30 seconds; fail throws, which is the only way out of the loop besides
		// the condition.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Idles before checking, so results posted from other threads reach the main looper
			// before the condition is tested.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			// Lets the other threads run between polls.
			Thread.yield();
		}
	}

	/** The rows of a query on the app's database, each as its values joined by "|". */
	public static List<String> rows(String sql) {
		// Opened read-only, so a query cannot change the app's data.
		SQLiteDatabase database = SQLiteDatabase.openDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
		List<String> rows = new ArrayList<String>();
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// A null column adds "null|" to the row.
				row.append(cursor.getString(i)).append('|');
			}
			rows.add(row.toString());
		}
		cursor.close();
		database.close();
		return rows;
	}

	/** The latest alert shown that is not a progress dialog, or null. */
	public static AlertDialog latestAlert() {
		AlertDialog alert = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// ProgressDialog is itself an AlertDialog, so it must be excluded here; the last match
			// in show order wins.
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
				alert = (AlertDialog) dialog;
			}
		}
		return alert;
	}

	/** Waits for the end of a sync: its success dialog or its failure toast. */
	public static String syncOutcome() {
		AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || latestAlert() != null);
		String toast = ShadowToast.getTextOfLatestToast();
		// When both a toast and an alert were shown, the toast is returned.
		return toast != null ? toast : shadowOf(latestAlert()).getMessage().toString();
	}

	/** Runs SQL on the app's database, as a test's own rows. */
	public static void execute(String sql) {
		// openOrCreate, so this also works before the app has installed its database file.
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
		database.execSQL(sql);
		database.close();
	}
}
