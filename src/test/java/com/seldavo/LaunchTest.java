package com.seldavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.seldavo.model.Content;
import com.seldavo.model.DBManager;
import com.seldavo.sungeiwang.R;
import com.seldavo.sungeiwang.SungeiWang;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshInstall();
	}

	@Test
	public void freshInstallInstallsDatabaseAndFloorPlansAndShowsButtons() {
		SungeiWang activity = Robolectric.buildActivity(SungeiWang.class).setup().get();
		AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		System.out.println(ShadowToast.getTextOfLatestToast());
		assertTrue(new File(DBManager.DB_PATH, DBManager.DB_NAME).exists());
		assertTrue(new File(Content.floorPlanPath, "floor_plan_C_B1.png").exists());
		assertEquals("Shop", ((Button) activity.findViewById(R.id.shop)).getText().toString());
	}
}
