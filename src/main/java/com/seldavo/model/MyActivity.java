package com.seldavo.model;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Base of every screen: a Sherlock fragment activity whose action bar is kept in actionBar once
 * the activity is created.
 */
public class MyActivity extends SherlockFragmentActivity {

	protected ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getSupportActionBar();
	}
}
