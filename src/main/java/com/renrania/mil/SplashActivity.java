/*
 * Shows the splash layout, then after delayMillis (1500 ms) runs a SplashRunnable built with this
 * activity, posted on a Handler of the UI thread.
 */
package com.renrania.mil;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import app.screens.SplashRunnable;

	/**
 * activity for the splash screen
 * 
 */

public class SplashActivity extends Activity {
	public SharedPreferences prefs;
	/**
	 * Read once in onCreate, so changing it later has no effect.
	 */
	public int delayMillis = 1500;
	public String logTag = "SpalashActivity";
	public Bundle extras = new Bundle();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		Handler handler = new Handler();
		handler.postDelayed(new SplashRunnable(this), delayMillis);
	}

}
