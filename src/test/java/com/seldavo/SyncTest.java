/*
 * Checks the content sync that runs when the main screen starts and when the shop drawer's sync
 * entry is tapped, against a CmsServer serving a per-test copy of the stub content. Each test
 * starts from a fresh install, then edits the copied JSON or deletes pictures to shape the
 * server's answers. It then launches SungeiWang and reads the outcome message, the dialogs and the
 * tables through AppTestSupport. allTables snapshots every synced table so two runs can be
 * compared.
 */
package com.seldavo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.seldavo.model.Content;
import com.seldavo.sungeiwang.R;
import com.seldavo.sungeiwang.Shop;
import com.seldavo.sungeiwang.SungeiWang;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cms.CmsServer;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Temporary copy of stubs/cms/content, so a test can edit or delete files without touching the
	 * stub folder that other tests copy.
	 */
	File content;
	CmsServer server;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshInstall();
		content = folder.newFolder("content");
		FileUtils.copyDirectory(new File("stubs/cms/content"), content);
		server = new CmsServer(content);
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static List<String> allTables() {
		List<String> all = new ArrayList<String>();
		// Tables are read in a fixed order, so comparing two snapshots checks both the rows and
		// their order.
		for (String table : new String[] { "GeneralConfig", "UnitList", "CategoryList", "FloorList", "PromotionHeader", "PromotionDetail", "ZoneList" }) {
			all.addAll(AppTestSupport.rows("SELECT * FROM " + table));
		}
		return all;
	}

	static void setServerValue(File content, String code, String value) throws Exception {
		File file = new File(content, "GeneralConfig.json");
		String text = FileUtils.readFileToString(file, "UTF-8");
		// Matches the first row with this ConfigCode in the file's exact spacing, keeps group 1
		// (code, name and the Value key) and swaps the quoted value. For example, UNIT_LIST_DATE
		// with 2026-12-05 10:00:00.000 sets that row's Value. CheckingUpdate reads
		// GeneralConfig.json, so the server then reports the new date. If the spacing differs,
		// nothing matches and the file is written back unchanged.
		FileUtils.writeStringToFile(file, text.replaceFirst("(\"ConfigCode\": \"" + code + "\", \"ConfigName\": \"[^\"]*\", \"Value\": )\"[^\"]*\"", "$1\"" + value + "\""), "UTF-8");
	}

	@Test
	public void syncAtLaunchFillsTablesAndDownloadsPictures() throws Exception {
		Robolectric.buildActivity(SungeiWang.class).setup();
		assertEquals("Synchronized successfully", AppTestSupport.syncOutcome());
		// The first dialog shown at launch must be closed again once the sync ends.
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
		assertEquals(7, AppTestSupport.rows("SELECT * FROM UnitList").size());
		assertEquals(8, AppTestSupport.rows("SELECT * FROM FloorList").size());
		assertEquals(4, AppTestSupport.rows("SELECT * FROM CategoryList").size());
		assertEquals(2, AppTestSupport.rows("SELECT * FROM PromotionHeader").size());
		assertEquals(3, AppTestSupport.rows("SELECT * FROM PromotionDetail").size());
		assertEquals(2, AppTestSupport.rows("SELECT * FROM ZoneList").size());
		assertEquals("[2026-12-01 10:00:00.000|]", AppTestSupport.rows("SELECT Value FROM GeneralConfig WHERE ConfigCode = 'UNIT_LIST_DATE'").toString());
		byte[] plan = Files.readAllBytes(new File(content, "images/floor_plan_LG.png").toPath());
		assertArrayEquals(plan, Files.readAllBytes(new File(Content.floorPlanPath, "floor_plan_LG.png").toPath()));
		assertTrue(new File(Content.promotionPath, "promo_sale_2.jpg").exists());
		// about.png is polled rather than asserted, as it may still be arriving after the outcome
		// is reported.
		AppTestSupport.waitFor(() -> new File(Content.appSdcardPath, "about.png").exists());
	}

	@Test
	public void syncFromShopDrawerRunsAgainAndOkClosesShop() {
		SungeiWang main = Robolectric.buildActivity(SungeiWang.class).setup().get();
		assertEquals("Synchronized successfully", AppTestSupport.syncOutcome());
		main.findViewById(R.id.shop).performClick();
		Shop shop = SyncedApp.opened(main, Shop.class);
		// Clearing recorded dialogs makes getLatestDialog return the one started by the drawer
		// sync, not the one from launch.
		ShadowDialog.reset();
		ListView drawer = (ListView) shop.findViewById(R.id.left_drawer);
		drawer.performItemClick(null, shop.MENU_SYNC, 0);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Synchronizing with server", shadowOf(progress).getMessage());
		assertEquals("Synchronized successfully", AppTestSupport.syncOutcome());
		assertFalse(progress.isShowing());
		AlertDialog done = AppTestSupport.latestAlert();
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Polled because the shop finishes after the OK click returns.
		AppTestSupport.waitFor(shop::isFinishing);
	}

	@Test
	public void noFloorPlansOrPromotionPicturesStillEndTheSyncAtLaunchAndFromShop() throws Exception {
		File config = new File(content, "GeneralConfig.json");
		// Every quoted FLOOR_PLAN in the config becomes NONE and the promotion details are
		// emptied, so neither sync has floor plans or promotion pictures to download.
		FileUtils.writeStringToFile(config, FileUtils.readFileToString(config, "UTF-8").replace("\"FLOOR_PLAN\"", "\"NONE\""), "UTF-8");
		FileUtils.writeStringToFile(new File(content, "PromotionDetail.json"), "[]", "UTF-8");
		SungeiWang main = Robolectric.buildActivity(SungeiWang.class).setup().get();
		assertEquals("Synchronized successfully", AppTestSupport.syncOutcome());
		// A newer PROMOTION_DATE makes the drawer sync fetch promotions again, now with no detail
		// rows.
		setServerValue(content, "PROMOTION_DATE", "2026-12-05 10:00:00.000");
		main.findViewById(R.id.shop).performClick();
		Shop shop = SyncedApp.opened(main, Shop.class);
		ShadowDialog.reset();
		((ListView) shop.findViewById(R.id.left_drawer)).performItemClick(null, shop.MENU_SYNC, 0);
		assertEquals("Synchronized successfully", AppTestSupport.syncOutcome());
		assertEquals(0, AppTestSupport.rows("SELECT * FROM PromotionDetail").size());
	}

	@Test
	public void serverDownFailsTheUpdateCheck() {
		// With the server down, the first request, the update check, fails, and no alert follows.
		server.stop();
		Robolectric.buildActivity(SungeiWang.class).setup();
		assertEquals("Checking update Failed to synchronize", AppTestSupport.syncOutcome());
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
		assertNull(AppTestSupport.latestAlert());
	}

	@Test
	public void secondSyncWithSameDatesLeavesTablesAsTheyWere() {
		Robolectric.buildActivity(SungeiWang.class).setup();
		assertEquals("Synchronized successfully", AppTestSupport.syncOutcome());
		List<String> before = allTables();
		ShadowDialog.reset();
		Robolectric.buildActivity(SungeiWang.class).setup();
		assertEquals("Synchronized successfully", AppTestSupport.syncOutcome());
		assertEquals(before, allTables());
	}

	@Test
	public void failingSectionStopsTheRunAndKeepsItsStoredDate() throws Exception {
		Robolectric.buildActivity(SungeiWang.class).setup();
		assertEquals("Synchronized successfully", AppTestSupport.syncOutcome());
		// Three section dates are raised, unitlist.json is deleted and CategoryList.json is
		// emptied. The assertions then require the unit list to keep the first sync's date. The
		// category date takes the new value, yet its four rows stay.
		setServerValue(content, "GENERAL_CONFIG_DATE", "2026-12-05 10:00:00.000");
		setServerValue(content, "UNIT_LIST_DATE", "2026-12-05 10:00:00.000");
		setServerValue(content, "CATEGORY_LIST_DATE", "2026-12-05 10:00:00.000");
		new File(content, "unitlist.json").delete();
		FileUtils.writeStringToFile(new File(content, "CategoryList.json"), "[]", "UTF-8");
		ShadowDialog.reset();
		Robolectric.buildActivity(SungeiWang.class).setup();
		assertEquals("Unit list Failed to synchronize", AppTestSupport.syncOutcome());
		assertNull(AppTestSupport.latestAlert());
		assertEquals("[2026-12-01 10:00:00.000|]", AppTestSupport.rows("SELECT Value FROM GeneralConfig WHERE ConfigCode = 'UNIT_LIST_DATE'").toString());
		assertEquals("[2026-12-05 10:00:00.000|]", AppTestSupport.rows("SELECT Value FROM GeneralConfig WHERE ConfigCode = 'CATEGORY_LIST_DATE'").toString());
		assertEquals(4, AppTestSupport.rows("SELECT * FROM CategoryList").size());
	}

	@Test
	public void missingPictureStopsTheRunWithItsAddress() {
		// The failed download names the picture's cms.example address, and no promotion headers
		// are stored, so the run stops before promotions.
		new File(content, "images/floor_plan_4.png").delete();
		Robolectric.buildActivity(SungeiWang.class).setup();
		assertEquals("Download http://cms.example/images/floor_plan_4.png image Failed to synchronize", AppTestSupport.syncOutcome());
		assertNull(AppTestSupport.latestAlert());
		assertEquals(0, AppTestSupport.rows("SELECT * FROM PromotionHeader").size());
	}

	@Test
	public void missingAboutPictureKeepsTheStoredConfigDate() throws Exception {
		Robolectric.buildActivity(SungeiWang.class).setup();
		assertEquals("Synchronized successfully", AppTestSupport.syncOutcome());
		setServerValue(content, "GENERAL_CONFIG_DATE", "2026-12-05 10:00:00.000");
		new File(content, "images/about.png").delete();
		ShadowDialog.reset();
		Robolectric.buildActivity(SungeiWang.class).setup();
		assertEquals("Synchronized successfully", AppTestSupport.syncOutcome());
		// The outcome still reports success, but the newer general config date must not be stored
		// when about.png cannot be fetched. It is polled because that step ends after the outcome.
		AppTestSupport.waitFor(() -> AppTestSupport.rows("SELECT Value FROM GeneralConfig WHERE ConfigCode = 'GENERAL_CONFIG_DATE'").toString()
				.equals("[2026-12-01 10:00:00.000|]"));
	}
}
