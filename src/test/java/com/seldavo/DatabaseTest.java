/*
 * Tests the app's database handling under Robolectric. Before each test, a fresh install has had
 * its database opened and closed once through DBManager, so the installed file exists before a
 * test changes it. Two tests alter that file, set its user_version, then reopen it through
 * DBManager to see whether it is replaced with favourites carried over, or left as it was. One
 * test reads CategoryList through SungeiWangDB.getData. One runs two bulk inserts back to back and
 * turns the main looper until both callbacks have fired.
 */
package com.seldavo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.seldavo.model.DBManager;
import com.seldavo.model.DataClass;
import com.seldavo.model.InsertDataHandler;
import com.seldavo.model.SungeiWangDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	/**
	 * Same path that AppTestSupport.rows and execute open, so SQL here and in the helpers hits one
	 * file.
	 */
	static final String FILE = DBManager.DB_PATH + "/" + DBManager.DB_NAME;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshInstall();
		// Opening and closing once puts the database file in place, so changeDeviceDatabase and
		// the direct SQL in tests find its tables.
		DBManager manager = new DBManager(RuntimeEnvironment.getApplication());
		manager.openDatabase();
		manager.closeDatabase();
	}

	/** Opens the installed file the way the app does and gives it a marker table and a favourite. */
	static void changeDeviceDatabase(int version) {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(FILE, null);
		database.execSQL("CREATE TABLE DeviceOnly (Name TEXT)");
		database.execSQL("INSERT INTO FavouriteList (InternalID, UnitName) VALUES ('101', 'Apple Corner')");
		// The version written decides the case: 0 is below the 1 the reopened file reports, while
		// 1 equals it and leaves the file untouched.
		database.setVersion(version);
		database.close();
	}

	@Test
	public void olderDeviceDatabaseIsReplacedKeepingFavourites() {
		changeDeviceDatabase(0);
		new DBManager(RuntimeEnvironment.getApplication()).openDatabase();
		assertEquals("[1|]", AppTestSupport.rows("PRAGMA user_version").toString());
		assertEquals(0, AppTestSupport.rows("SELECT name FROM sqlite_master WHERE name = 'DeviceOnly'").size());
		assertEquals("[101|Apple Corner|]", AppTestSupport.rows("SELECT InternalID, UnitName FROM FavouriteList").toString());
	}

	@Test
	public void sameVersionLeavesDeviceDatabaseAsItWas() {
		changeDeviceDatabase(1);
		new DBManager(RuntimeEnvironment.getApplication()).openDatabase();
		assertEquals(1, AppTestSupport.rows("SELECT name FROM sqlite_master WHERE name = 'DeviceOnly'").size());
		assertEquals(1, AppTestSupport.rows("SELECT * FROM FavouriteList").size());
	}

	@Test
	public void activeAndroidSelectReadsTheGivenCategory() {
		AppTestSupport.execute("INSERT INTO CategoryList (CategoryID, CategoryName, Type) VALUES ('1', 'Fashion', 'SHOP'), ('2', 'Food', 'SHOP')");
		List<SungeiWangDB> rows = SungeiWangDB.getData("1");
		assertEquals(1, rows.size());
		assertEquals("Fashion", rows.get(0).CategoryName);
		assertEquals("SHOP", rows.get(0).Type);
		assertEquals("Food", SungeiWangDB.getData("2").get(0).CategoryName);
	}

	@Test
	public void insertsCalledBackToBackEachFillTheirTable() {
		// A DBManager is built against a real activity before the static insert methods run; the
		// instance itself is not used afterwards.
		new DBManager(Robolectric.buildActivity(Activity.class).setup().get());
		List<DataClass> rows = new ArrayList<DataClass>();
		for (int i = 0; i < 300; i++) {
			DataClass row = new DataClass();
			row.InternalID = row.CategoryID = String.valueOf(i);
			rows.add(row);
		}
		// One-element array so the anonymous callback can count; the test expects one
		// insertSuccess per insert call, so 2 means both tables are done.
		final int[] done = { 0 };
		InsertDataHandler counter = new InsertDataHandler() {
			@Override
			public void insertSuccess() {
				done[0]++;
			}
		};
		DBManager.insertUnitListAllData("UnitList", rows, counter);
		DBManager.insertCategoryListAllData("CategoryList", rows, counter);
		// waitFor idles the main looper in a loop, letting callbacks that arrive there run until
		// both inserts have reported.
		AppTestSupport.waitFor(() -> done[0] == 2);
		assertEquals(300, AppTestSupport.rows("SELECT * FROM UnitList").size());
		assertEquals(300, AppTestSupport.rows("SELECT * FROM CategoryList").size());
	}
}
