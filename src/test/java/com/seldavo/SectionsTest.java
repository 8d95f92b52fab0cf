package com.seldavo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seldavo.floor.ShopMapMarkActivity;
import com.seldavo.model.Content;
import com.seldavo.shop.StoreDetailViewActivity;
import com.seldavo.sungeiwang.R;
import com.seldavo.sungeiwang.Shop;
import com.seldavo.where.am.i.SearchViewWhereAmIActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SectionsTest {

	@Rule
	public SyncedApp app = new SyncedApp();

	/**
	 * Joins the map intent's floor-selection and floor-name extras with a space, giving for
	 * example 2 LOWER GROUND.
	 */
	static String mapExtras(Intent map) {
		return map.getStringExtra(ShopMapMarkActivity.selectMap) + " " + map.getStringExtra(ShopMapMarkActivity.sFloorName);
	}

	@Test
	public void floorMapRightDrawerChangesTheFloor() {
		Shop shop = app.openShop(R.id.location);
		ListView floors = (ListView) shop.findViewById(R.id.right_drawer);
		// Eight floors in the right drawer; the map starts on the C/B1 plan, checked by its centre
		// colour and the button text.
		assertEquals(8, floors.getAdapter().getCount());
		ImageView map = (ImageView) shop.findViewById(R.id.imageMap);
		assertEquals(0xFF546E7A, ShopDetailsTest.centre(map));
		Button right = (Button) shop.getSupportActionBar().getCustomView().findViewById(R.id.rightMenu);
		assertEquals("C/B1", right.getText().toString());
		DrawerLayout drawer = (DrawerLayout) shop.findViewById(R.id.drawer_layout);
		// settle is called after each drawer action so the test checks the drawer's finished
		// state, not a moving one.
		right.performClick();
		SyncedApp.settle(drawer);
		// Row 3 is floor 1: choosing it must close the drawer, relabel the button and load that
		// floor's plan.
		floors.performItemClick(null, 3, 0);
		SyncedApp.settle(drawer);
		assertEquals(false, drawer.isDrawerOpen(floors));
		assertEquals("1", right.getText().toString());
		assertEquals(0xFF1976D2, ShopDetailsTest.centre((ImageView) shop.findViewById(R.id.imageMap)));
	}

	@Test
	public void whereAmIListAndSearchOpenTheShopMap() {
		Shop shop = app.openShop(R.id.shop);
		SyncedApp.choose(shop, shop.MENU_WHERE_AM_I);
		ListView list = (ListView) shop.findViewById(R.id.list);
		AppTestSupport.waitFor(() -> list.getAdapter() != null);
		// Letter headers appear even with no shop under them, as [E] to [H] show; only the first
		// 14 rows are compared.
		assertEquals("[[A], Apple Corner, [B], Bata Shoes, [C], Coffee Bean, [D], Digital Hub, [E], [F], [G], [H], [I], Information Counter]",
				ShopDirectoryTest.rows(list).subList(0, 14).toString());
		// Row 0 is the [A] header and starts nothing; row 3, Bata Shoes, starts the shop map with
		// its floor number and name.
		list.performItemClick(null, 0, 0);
		assertEquals(null, shadowOf(shop).getNextStartedActivity());
		list.performItemClick(null, 3, 0);
		assertEquals("2 LOWER GROUND", mapExtras(shadowOf(shop).getNextStartedActivity()));

		shop.getSupportActionBar().getCustomView().findViewById(R.id.search).performClick();
		SearchViewWhereAmIActivity search = SyncedApp.opened(shop, SearchViewWhereAmIActivity.class);
		((EditText) search.getSupportActionBar().getCustomView().findViewById(R.id.search_view)).setText("hub");
		ListView found = (ListView) search.findViewById(R.id.list);
		// Typing hub narrows the search list to the one matching shop, whose map then opens titled
		// with its floor name.
		assertEquals("[Digital Hub]", ShopDirectoryTest.rows(found).toString());
		found.performItemClick(null, 0, 0);
		ShopMapMarkActivity map = SyncedApp.opened(search, ShopMapMarkActivity.class);
		assertEquals("3RD FLOOR", map.getSupportActionBar().getTitle().toString());
	}

	@Test
	public void favouritesListReloadsWhenADetailTogglesOne() {
		// Copies two UnitList rows straight into FavouriteList, which works only while both tables
		// have matching columns.
		AppTestSupport.execute("INSERT INTO FavouriteList SELECT * FROM UnitList WHERE InternalID IN ('101', '102')");
		Shop shop = app.openShop(R.id.shop);
		SyncedApp.choose(shop, shop.MENU_MY_FAVOURITES);
		ListView list = (ListView) shop.findViewById(R.id.list);
		AppTestSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals("[[A], Apple Corner, [B], Bata Shoes]", ShopDirectoryTest.rows(list).toString());
		// Row 1 is Apple Corner; toggling its favourite on the details screen must make the
		// still-open list reload without it.
		list.performItemClick(null, 1, 0);
		StoreDetailViewActivity details = SyncedApp.opened(shop, StoreDetailViewActivity.class);
		details.findViewById(R.id.favorite).performClick();
		// A count of 2 is one header and the one remaining shop.
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("[[B], Bata Shoes]", ShopDirectoryTest.rows(list).toString());
	}

	@Test
	public void favouritesListenOnceAndTwoQuickRefreshesListEachFavouriteOnce() throws InterruptedException {
		AppTestSupport.execute("INSERT INTO FavouriteList SELECT * FROM UnitList WHERE InternalID IN ('101', '102')");
		app.main.get().findViewById(R.id.shop).performClick();
		// Builds Shop from the intent the button started and keeps the controller, so the test can
		// pause and resume it.
		ActivityController<Shop> controller = Robolectric.buildActivity(Shop.class, shadowOf(app.main.get()).getNextStartedActivity()).setup();
		Shop shop = controller.get();
		SyncedApp.choose(shop, shop.MENU_MY_FAVOURITES);
		ListView list = (ListView) shop.findViewById(R.id.list);
		AppTestSupport.waitFor(() -> list.getAdapter() != null);
		// After three pause-resume cycles, the count below expects exactly one receiver for the
		// refresh action, so resuming must not add another.
		for (int i = 0; i < 3; i++) {
			controller.pause().resume();
		}
		int listening = 0;
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			listening += wrapper.getIntentFilter().hasAction("refresh") ? 1 : 0;
		}
		assertEquals(1, listening);

		ListAdapter first = list.getAdapter();
		// Two refreshes go out together. After the adapter changes, the looper is idled for about
		// a second so a second reload can land, and each favourite must still appear once.
		shop.sendBroadcast(new Intent("refresh"));
		shop.sendBroadcast(new Intent("refresh"));
		AppTestSupport.waitFor(() -> list.getAdapter() != first);
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("[[A], Apple Corner, [B], Bata Shoes]", ShopDirectoryTest.rows(list).toString());
	}

	@Test
	public void aboutUsShowsVersionTextContactsAndPicture() {
		// About us shows about.png from Content.appSdcardPath, so the test waits until that file
		// has content.
		AppTestSupport.waitFor(() -> new File(Content.appSdcardPath, "about.png").length() > 0);
		Shop shop = app.openShop(R.id.aboutUs);
		assertEquals("Version 1.0", ((TextView) shop.findViewById(R.id.version)).getText().toString());
		assertEquals("Example Mall is a shopping centre of eight floors in the city centre.",
				((TextView) shop.findViewById(R.id.aboutUsContact)).getText().toString());
		assertEquals("Example Mall Management", ((TextView) shop.findViewById(R.id.companyName)).getText().toString());
		assertEquals("1 Example Road, 50000 Example City", ((TextView) shop.findViewById(R.id.address)).getText().toString());
		assertEquals("Customer Service: 03-1000 0001\nOffice: 03-1000 0002\nEmail: enquiry@mall.example\nWebsite: http://mall.example"
				+ "\nFacebook: mall.example/facebook", ((TextView) shop.findViewById(R.id.contactInfo)).getText().toString());
		assertEquals(0xFF3949AB, ShopDetailsTest.centre((ImageView) shop.findViewById(R.id.aboutImage)));

		// Without the ABOUT_IMAGE config row, choosing About us again must show a different
		// picture while the company text stays.
		AppTestSupport.execute("DELETE FROM GeneralConfig WHERE ConfigCode = 'ABOUT_IMAGE'");
		SyncedApp.choose(shop, shop.MENU_ABOUT_US);
		assertEquals(0xFFFF8F00, ShopDetailsTest.centre((ImageView) shop.findViewById(R.id.aboutImage)));
		assertEquals("Example Mall Management", ((TextView) shop.findViewById(R.id.companyName)).getText().toString());
	}
}
