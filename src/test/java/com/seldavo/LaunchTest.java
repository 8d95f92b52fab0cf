/*
 * Checks a first launch. App data and storage are wiped, then the launcher activity SungeiWang
 * must create all eight named tables, copy a floor plan from assets byte for byte and put a
 * promotion picture under Content.promotionPath. It must also show the four main buttons, visible
 * and labelled.
 */
package com.seldavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.seldavo.model.Content;
import com.seldavo.sungeiwang.R;
import com.seldavo.sungeiwang.SungeiWang;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshInstall();
	}

	@Test
	public void freshInstallInstallsDatabaseAndFloorPlansAndShowsButtons() throws Exception {
		SungeiWang activity = Robolectric.buildActivity(SungeiWang.class).setup().get();
		assertEquals(8, AppTestSupport.rows("SELECT name FROM sqlite_master WHERE type = 'table' AND name IN ('GeneralConfig', 'UnitList',"
				+ " 'FavouriteList', 'CategoryList', 'FloorList', 'PromotionHeader', 'PromotionDetail', 'ZoneList')").size());
		File plan = new File(Content.floorPlanPath, "floor_plan_C_B1.png");
		File asset = new File("src/main/assets/floor_plan_C_B1.png");
		// The copy may still be running after setup returns, so the test waits until the sizes
		// match before comparing bytes.
		AppTestSupport.waitFor(() -> plan.length() == asset.length());
		assertTrue(FileUtils.contentEquals(asset, plan));
		assertTrue(new File(Content.promotionPath, "promotion24.jpg").exists());
		// ids and labels are parallel: entry i of one pairs with entry i of the other.
		int[] ids = { R.id.shop, R.id.location, R.id.promotion, R.id.aboutUs };
		String[] labels = { "Shop", "Location", "Promotion", "About us" };
		for (int i = 0; i < ids.length; i++) {
			Button button = (Button) activity.findViewById(ids[i]);
			assertEquals(labels[i], button.getText().toString());
			assertEquals(View.VISIBLE, button.getVisibility());
		}
	}
}
