package com.seldavo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.seldavo.sungeiwang.SungeiWang;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import cms.CmsServer;

/**
 * Starts the app as a user would: brings up the content server stand-in, launches the launcher
 * activity on a fresh install, prints how the sync ended and writes target/main-page.png.
 * Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		CmsServer server = new CmsServer(new File("stubs/cms/content"));
		server.start();
		try {
			// Wipes the database and storage first, so every run goes through the first-install
			// path.
			AppTestSupport.freshInstall();
			Context context = RuntimeEnvironment.getApplication();
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			SungeiWang activity = Robolectric.buildActivity(SungeiWang.class, launch).setup().get();
			// Blocks until the sync shows its success dialog or its failure toast, for up to 30
			// seconds.
			System.out.println("Sync: " + AppTestSupport.syncOutcome());
			View page = activity.getWindow().getDecorView();
			// Sized from the decor view after setup() has laid it out; a zero width or height
			// would make createBitmap throw.
			Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
			page.draw(new Canvas(bitmap));
			File png = new File("target/main-page.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			// Stopped even when the launch or the screenshot fails, so the server never outlives
			// the test.
			server.stop();
		}
	}
}
