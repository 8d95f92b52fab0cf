/*
 * Checks navigation from the main page through the SyncedApp rule. Each main button opens Shop
 * with the matching fragment in R.id.content_frame. The left drawer swaps sections and sets the
 * action-bar title, and its first entry finishes Shop. The buttons still work after a landscape
 * configuration change.
 */
package com.seldavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.seldavo.about.AboutUsFragment;
import com.seldavo.favorite.MyFavoriteFragment;
import com.seldavo.floor.ShopFloorMapFragment;
import com.seldavo.shop.ShopTabFragment;
import com.seldavo.sungeiwang.PromotionEventsFragment;
import com.seldavo.sungeiwang.R;
import com.seldavo.sungeiwang.Shop;
import com.seldavo.where.am.i.WhereAmIFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

	@Rule
	public SyncedApp app = new SyncedApp();

	/**
	 * Reads which fragment now fills the content frame, which each section switch replaces.
	 */
	static Fragment shown(Shop shop) {
		return shop.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void buttonsOpenTheirSections() {
		assertTrue(shown(app.openShop(R.id.shop)) instanceof ShopTabFragment);
		assertTrue(shown(app.openShop(R.id.location)) instanceof ShopFloorMapFragment);
		assertTrue(shown(app.openShop(R.id.promotion)) instanceof PromotionEventsFragment);
		assertTrue(shown(app.openShop(R.id.aboutUs)) instanceof AboutUsFragment);
	}

	@Test
	public void leftDrawerSwitchesSectionsAndItsFirstEntryGoesHome() {
		Shop shop = app.openShop(R.id.aboutUs);
		ListView menu = (ListView) shop.findViewById(R.id.left_drawer);
		// Indexed by drawer position; positions 0 and 6 are null because the loop never chooses
		// them, and position 0 is instead checked to finish Shop.
		Class<?>[] sections = { null, ShopFloorMapFragment.class, ShopTabFragment.class, PromotionEventsFragment.class,
				WhereAmIFragment.class, MyFavoriteFragment.class, null, AboutUsFragment.class };
		// Position 1 comes last; its title is the fixed text My Location, whereas other positions
		// use their planets_array entry.
		for (int position : new int[] { 2, 3, 4, 5, 7, 1 }) {
			SyncedApp.choose(shop, position);
			assertTrue(sections[position].isInstance(shown(shop)));
			assertEquals(position == 1 ? "My Location" : shop.getResources().getStringArray(R.array.planets_array)[position],
					((android.widget.TextView) shop.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString());
		}
		menu.performItemClick(null, 0, 0);
		assertTrue(shop.isFinishing());
	}

	@Test
	public void buttonsStillWorkAfterRotation() {
		// Copies the current configuration and changes only the orientation, then hands it to the
		// main activity's controller as a rotation.
		Configuration landscape = new Configuration(app.main.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		app.main.configurationChange(landscape);
		assertTrue(shown(app.openShop(R.id.promotion)) instanceof PromotionEventsFragment);
		assertTrue(shown(app.openShop(R.id.shop)) instanceof ShopTabFragment);
	}
}
