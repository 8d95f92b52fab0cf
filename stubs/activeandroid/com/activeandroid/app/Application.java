/*
 * Stand-in for ActiveAndroid (no registry serves it): the application class that knows the
 * database named by the manifest's AA_DB_NAME meta-data. The file is opened only by a query.
 * See README.
 */
package com.activeandroid.app;

import android.content.pm.PackageManager;

import java.io.File;

public class Application extends android.app.Application {

	private static Application sApplication;

	@Override
	public void onCreate() {
		// ActiveAndroid initializes its database here; this stub only keeps the instance.
		super.onCreate();
		sApplication = this;
	}

	/** The database file that AA_DB_NAME names; a relative name lies in the app's databases folder. */
	public static File getDatabaseFile() {
		try {
			String name = sApplication.getPackageManager().getApplicationInfo(sApplication.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("AA_DB_NAME");
			return sApplication.getDatabasePath(name);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
