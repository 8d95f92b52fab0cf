package com.seldavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.seldavo.about.AboutUsFragment;
import com.seldavo.favorite.MyFavoriteFragment;
import com.seldavo.floor.ShopFloorMapFragment;
import com.seldavo.shop.ShopTabFragment;
import com.seldavo.sungeiwang.PromotionEventsFragment;
import com.seldavo.sungeiwang.R;
import com.seldavo.sungeiwang.Shop;
import com.seldavo.sungeiwang.SungeiWang;
import com.seldavo.where.am.i.WhereAmIFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

	@Rule
	public SyncedApp app = new SyncedApp();

	static Fragment shown(Shop shop) {
		return shop.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	Shop open(int button) {
		SungeiWang main = app.main.get();
		main.findViewById(button).performClick();
		return SyncedApp.opened(main, Shop.class);
	}

	@Test
	public void buttonsOpenTheirSections() {
		assertTrue(shown(open(R.id.shop)) instanceof ShopTabFragment);
		assertTrue(shown(open(R.id.location)) instanceof ShopFloorMapFragment);
		assertTrue(shown(open(R.id.promotion)) instanceof PromotionEventsFragment);
		assertTrue(shown(open(R.id.aboutUs)) instanceof AboutUsFragment);
	}

	@Test
	public void leftDrawerSwitchesSectionsAndItsFirstEntryGoesHome() {
		Shop shop = open(R.id.aboutUs);
		DrawerLayout drawer = (DrawerLayout) shop.findViewById(R.id.drawer_layout);
		ListView menu = (ListView) shop.findViewById(R.id.left_drawer);
		Class<?>[] sections = { null, ShopFloorMapFragment.class, ShopTabFragment.class, PromotionEventsFragment.class,
				WhereAmIFragment.class, MyFavoriteFragment.class, null, AboutUsFragment.class };
		for (int position : new int[] { 2, 3, 4, 5, 7, 1 }) {
			shop.getSupportActionBar().getCustomView().findViewById(R.id.leftMenu).performClick();
			SyncedApp.settle(drawer);
			assertTrue(drawer.isDrawerOpen(menu));
			menu.performItemClick(null, position, 0);
			SyncedApp.settle(drawer);
			assertTrue(sections[position].isInstance(shown(shop)));
			assertEquals(position == 1 ? "My Location" : shop.getResources().getStringArray(R.array.planets_array)[position],
					((android.widget.TextView) shop.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString());
		}
		menu.performItemClick(null, 0, 0);
		assertTrue(shop.isFinishing());
	}

	@Test
	public void buttonsStillWorkAfterRotation() {
		Configuration landscape = new Configuration(app.main.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		app.main.configurationChange(landscape);
		assertTrue(shown(open(R.id.promotion)) instanceof PromotionEventsFragment);
		assertTrue(shown(open(R.id.shop)) instanceof ShopTabFragment);
	}
}
