/*
 * Shows an about screen whose text and image come from the app's SQLite database, plus the
 * installed version name. onCreateView inflates the layout, then opens the database and reads each
 * GeneralConfig row by its ConfigCode, putting the values into the views. An image that cannot be
 * loaded falls back to a bundled drawable. The five contact values are joined into one text block,
 * and the database is closed however the lookups end.
 */
package com.seldavo.about;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldavo.model.Content;
import com.seldavo.model.DBManager;
import com.seldavo.sungeiwang.R;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class AboutUsFragment extends Fragment {

	SQLiteDatabase database;
	PackageInfo info;
	PackageManager manager;

	TextView mVersion;
	TextView mWebsite;
	TextView mFacebook;
	TextView mAboutUsContact;
	TextView mAddress;
	TextView mContactInfo;
	TextView mCompanyName;

	ImageView mAboutImage;

	SpannableString msp = null;

	/**
	 * Hold the contact values until all five are read, because they are shown together in one text
	 * block rather than each in its own view.
	 */
	String customerService, office, email, website, facebook;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_about_us, container, false);

		mAboutImage = (ImageView) v.findViewById(R.id.aboutImage);
		mVersion = (TextView) v.findViewById(R.id.version);
		mAboutUsContact = (TextView) v.findViewById(R.id.aboutUsContact);
		mAddress = (TextView) v.findViewById(R.id.address);
		mCompanyName = (TextView) v.findViewById(R.id.companyName);
		mContactInfo = (TextView) v.findViewById(R.id.contactInfo);

		Cursor c;
		try {

			// Opens the same database file that DBManager's path and name point to, so the about
			// screen reads the configuration that the rest of the app uses.
			database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);

			manager = getActivity().getPackageManager();

			try {
				info = manager.getPackageInfo(getActivity().getPackageName(), 0);

				// The version name is passed as a format argument to the app_version string
				// resource; if the package lookup fails, the version view keeps its layout text.
				mVersion.setText(getString(R.string.app_version, info.versionName));

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// Each lookup reads the first row for one ConfigCode. If a code has no row, the read
			// throws, the outer catch ends all later lookups, and the views after it keep their
			// layout text.
			c = database.rawQuery("SELECT * FROM GeneralConfig where ConfigCode=?", new String[] { "ABOUT_CONTENT" });

			c.moveToFirst();

			mAboutUsContact.setText(c.getString(c.getColumnIndex("Value")));
			c.close();

			c = database.rawQuery("SELECT * FROM GeneralConfig where ConfigCode=?", new String[] { "ABOUT_IMAGE" });

			c.moveToFirst();

			try {
				// Only the file name of the stored value is kept, so a value like "dir/pic.png" is
				// loaded as "pic.png" under the app's sdcard folder.
				mAboutImage.setImageURI(Uri.fromFile(new File(Content.appSdcardPath + "/" + FilenameUtils.getName(c.getString(c.getColumnIndex("Value"))))));
			} catch (Exception e) {
				// Any exception while building or setting the image shows the default banner
				// instead.
				mAboutImage.setImageResource(R.drawable.mainbanner_pic01);
			}
			c.close();

			c = database.rawQuery("SELECT * FROM GeneralConfig where ConfigCode=?", new String[] { "COMPANY_ADDRESS" });

			c.moveToFirst();

			mAddress.setText(c.getString(c.getColumnIndex("Value")));
			c.close();

			c = database.rawQuery("SELECT * FROM GeneralConfig where ConfigCode=?", new String[] { "COMPANY_NAME" });

			c.moveToFirst();

			mCompanyName.setText(c.getString(c.getColumnIndex("Value")));
			c.close();

			c = database.rawQuery("SELECT * FROM GeneralConfig where ConfigCode=?", new String[] { "CUST_SERVICE_NO" });

			c.moveToFirst();

			customerService = c.getString(c.getColumnIndex("Value"));
			c.close();

			c = database.rawQuery("SELECT * FROM GeneralConfig where ConfigCode=?", new String[] { "OFFICE_NO" });

			c.moveToFirst();

			office = c.getString(c.getColumnIndex("Value"));
			c.close();

			c = database.rawQuery("SELECT * FROM GeneralConfig where ConfigCode=?", new String[] { "ENQUIRY_EMAIL" });

			c.moveToFirst();

			email = c.getString(c.getColumnIndex("Value"));
			c.close();

			c = database.rawQuery("SELECT * FROM GeneralConfig where ConfigCode=?", new String[] { "COMPANY_WEBSITE" });

			c.moveToFirst();

			website = c.getString(c.getColumnIndex("Value"));
			c.close();

			c = database.rawQuery("SELECT * FROM GeneralConfig where ConfigCode=?", new String[] { "FACEBOOK" });

			c.moveToFirst();

			facebook = c.getString(c.getColumnIndex("Value"));
			c.close();

			// A null value is joined as the text "null", for example "Office: null".
			String contactInfo = "Customer Service: " + customerService + "\nOffice: " + office + "\nEmail: " + email + "\nWebsite: " + website + "\nFacebook: " + facebook;

			mContactInfo.setText(contactInfo);

		} catch (Exception ee) {
			ee.printStackTrace();
		} finally {
			// Runs after any exception as well, so the database opened above is closed before the
			// view is returned.
			database.close();
		}
		
		return v;
	}
}
