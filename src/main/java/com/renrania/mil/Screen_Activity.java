/*
 * Shows a three-page intro tour on the first run or on a follow-up run, and otherwise goes
 * straight to MainActivity. Both run flags are read once in onCreate from the "PREFERENCE" file.
 * Skip, or Next past the last page, clears isFollowRun. The screen then goes on to SetupActivity
 * when it is the first run, after writing "is Altitude" back to the default preferences, or to
 * MainActivity when it is not. currentPage tracks the visible page; the buttons change it, and
 * onPageSelected keeps it in step with swipes.
 */
package com.renrania.mil;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ribbon.IntroPagerAdapter;
import app.fitness.cft.ProviderContract;

import com.viewpagerindicator.CirclePageIndicator;

public class Screen_Activity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Static, so every instance shares them; each onCreate reassigns them.
	 */
	public static TextView skipButton, tourNextButton, tourBackButton;
	/**
	 * Read from the default preferences in onCreate and written back under the same key before
	 * SetupActivity starts.
	 */
	public boolean isAltitude = false;
	public ViewPager pager;
	public static int pageCount;
	public int[] introImages;
	public int currentPage = 0;
	public PagerAdapter pagerAdapter;
	public CirclePageIndicator indicator;
	public Boolean isFirstRun, isFollowRun;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		Uri taskUri = ProviderContract.baseUri;
		isAltitude = settings.getBoolean("is Altitude", false);
		setContentView(R.layout.viewpager_main);
		skipButton = (TextView) findViewById(R.id.tv_skip);
		tourNextButton = (TextView) findViewById(R.id.tv_tourNext);
		tourBackButton = (TextView) findViewById(R.id.tv_tourBack);
		tourBackButton.setEnabled(false);
		skipButton.setOnClickListener(this);
		tourNextButton.setOnClickListener(this);
		tourBackButton.setOnClickListener(this);

		// Both flags default to true, so a fresh install shows the tour and later goes to setup.
		isFirstRun = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("isFirstRun", true);
		isFollowRun = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("isFollowRun", true);

		if (isFirstRun || isFollowRun) {
			introImages = new int[] { R.drawable.intro_p1, R.drawable.intro_p2, R.drawable.intro_p3 };
			pager = (ViewPager) findViewById(R.id.pager);
			IntroPagerAdapter introAdapter = new IntroPagerAdapter(Screen_Activity.this, introImages);
			pagerAdapter = introAdapter;
			// Equals the number of intro images, 3 here, and marks where Next ends the tour.
			pageCount = introAdapter.imageIds.length;
			if (pageCount == 0) {
				tourBackButton.setEnabled(false);
			}
			pager.setAdapter(pagerAdapter);
			indicator = (CirclePageIndicator) findViewById(R.id.indicator);
			indicator.setViewPager(pager);
			pager.addOnPageChangeListener(this);
		} else {
			// With both flags false, the tour is skipped and MainActivity opens with isFromPush
			// false.
			Bundle bundle = new Bundle();
			Intent intent = new Intent(this, MainActivity.class);
			bundle.putBoolean("isFromPush", false);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.tv_skip:
			Bundle bundle = new Bundle();
			// The flags are read once in onCreate; with both true, only the setup screen is started.
			if (isFollowRun) {
				getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("isFollowRun", false).commit();
				// On a follow-up run without a first run, MainActivity opens; the return below
				// then stops the setup path.
				if (!isFirstRun) {
					Intent intent_main = new Intent(this, MainActivity.class);
					bundle.putBoolean("isFromPush", false);
					intent_main.putExtras(bundle);
					startActivity(intent_main);
					finish();
				}
			}
			// Only a first run continues to SetupActivity.
			if (isFirstRun) {
				intent = new Intent(this, SetupActivity.class);
			} else {
				return;
			}
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = settings.edit();
			Uri taskUri = ProviderContract.baseUri;
			// commit writes the value before the next activity starts.
			editor.putBoolean("is Altitude", isAltitude).commit();
			startActivity(intent);
			finish();

			break;
		case R.id.tv_tourNext:
			// With 3 pages, Next from page 1 reaches page 2 and shows Done, and the next press
			// makes currentPage 3, equal to pageCount, which ends the tour the same way as skip.
			currentPage++;
			tourBackButton.setEnabled(true);
			tourNextButton.setText("Next");
			if (currentPage == pageCount - 1) {
				tourNextButton.setText("Done");
			}
			if (currentPage <= pageCount) {
				pager.setCurrentItem(currentPage);
			}
			if (currentPage == pageCount) {
				if (isFollowRun) {
					Bundle bundle1 = new Bundle();
					getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("isFollowRun", false).commit();
					if (!isFirstRun) {
						Intent intent_main = new Intent(this, MainActivity.class);
						bundle1.putBoolean("isFromPush", false);
						intent_main.putExtras(bundle1);
						startActivity(intent_main);
						finish();
					}
				}
				if (isFirstRun) {
					intent = new Intent(this, SetupActivity.class);
				} else {
					return;
				}
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor ed = sp.edit();
				Uri taskUri1 = ProviderContract.baseUri;
				ed.putBoolean("is Altitude", isAltitude).commit();
				startActivity(intent);
				finish();
			}
			break;
		case R.id.tv_tourBack:
			// Back never goes below page 0; there it disables itself, and any other page is shown
			// from currentPage.
			currentPage--;
			pager.setCurrentItem(pager.getCurrentItem() - 1);

			if (currentPage <= 0) {
				currentPage = 0;
				tourBackButton.setEnabled(false);
				pager.setCurrentItem(0);
			} else {
				pager.setCurrentItem(currentPage);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Swiping updates currentPage, so Next and Back continue from the visible page.
		currentPage = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
