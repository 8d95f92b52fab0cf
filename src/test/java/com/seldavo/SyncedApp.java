package com.seldavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.seldavo.sungeiwang.R;
import com.seldavo.sungeiwang.Shop;
import com.seldavo.sungeiwang.SungeiWang;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

import cms.CmsServer;

/** A fresh install synced from the content server stand-in, and the moves of a user through it. */
public class SyncedApp extends ExternalResource {

	/**
	 * Serves stubs/cms/content itself, not a copy, so tests using this rule must not edit it.
	 */
	CmsServer server;
	public ActivityController<SungeiWang> main;

	@Override
	protected void before() throws Throwable {
		AppTestSupport.freshInstall();
		server = new CmsServer(new File("stubs/cms/content"));
		server.start();
		main = Robolectric.buildActivity(SungeiWang.class).setup();
		// The rule fails before the test if the launch sync does not succeed.
		assertEquals("Synchronized successfully", AppTestSupport.syncOutcome());
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** Taps a main page button and builds the Shop screen it starts. */
	public Shop openShop(int button) {
		main.get().findViewById(button).performClick();
		return opened(main.get(), Shop.class);
	}

	/** Chooses a left-drawer entry as a user would: open the drawer, tap the entry. */
	public static void choose(Shop shop, int position) {
		DrawerLayout drawer = (DrawerLayout) shop.findViewById(R.id.drawer_layout);
		shop.getSupportActionBar().getCustomView().findViewById(R.id.leftMenu).performClick();
		// The drawer must be fully open before the tap and closed after it.
		settle(drawer);
		((ListView) shop.findViewById(R.id.left_drawer)).performItemClick(null, position, 0);
		settle(drawer);
	}

	/** Builds the activity that the last action of from started, checking its class. */
	public static <T extends Activity> T opened(Activity from, Class<T> type) {
		// Robolectric removes the intent it returns, so each started activity can be opened only
		// once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Lets the drawers finish sliding, which Robolectric never draws. */
	public static void settle(DrawerLayout drawer) {
		// 100 steps of 20 ms give the drawer 2 s of clock time to finish sliding.
		for (int i = 0; i < 100; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			drawer.computeScroll();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
