/*
 * Opens a URL passed in the intent extras. For menu position 8 it reads a row from content
 * endpoint 8, trims its link1 column to end at ".pdf", and sends it in an intent typed
 * application/pdf. For any other position it loads the URL in a full-screen WebView with
 * JavaScript on. The isFromPush extra decides whether onBackPressed reopens MainActivity at a
 * chosen menu position. onPause and onResume pass the lifecycle on to the WebView.
 */
package com.renrania.mil;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.cms.data.CmsContract;

import androidx.appcompat.app.AppCompatActivity;

/**
 * activity that shows web content, or opens the PDF link of a list entry
 * 
 */

public class WebViewActivity extends AppCompatActivity {
	public WebView webView;
	public String url;
	public int menuPosition;
	public boolean showFavorite = false;
	public boolean fromPush = false;
	private int itemPosition;

	@Override
	public void onBackPressed() {
			if(fromPush){
				SharedPreferences sharedprefs;
				sharedprefs = getSharedPreferences("Preferences", MODE_PRIVATE);
				// When opened from a push, the saved menu position becomes 9 for position 8 and 5
				// for anything else. It is committed synchronously, so MainActivity can read it
				// when it starts.
				sharedprefs.edit().putInt("MenuPosition", menuPosition == 8 ? 9 : 5).commit();
				startActivity(new Intent(WebViewActivity.this, MainActivity.class));
			}
			finish();
			super.onBackPressed();
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(webView = new WebView(this));
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			url = extras.getString("url");
			extras.getString("title");
			menuPosition = extras.getInt("MenuPosition");

			// ItemPosition and showFavorite only matter for position 8, where they pick the row
			// read below.
			if(menuPosition == 8) {
				itemPosition = extras.getInt("ItemPosition");
				this.showFavorite = extras.getBoolean("showFavorite");
				try {
					extras.getInt("_id");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (extras.containsKey("isFromPush")) {
				fromPush = extras.getBoolean("isFromPush");
			}

		}
		
		try {
			if (menuPosition == 8) {
				ContentResolver mResolver = getContentResolver();
				String whereCondition = null;

				// With showFavorite set, only rows whose showFavorite column contains a y are
				// listed, so ItemPosition counts within that filtered list.
				if (showFavorite)
					whereCondition = "showFavorite LIKE '%y%'";

				Cursor c = mResolver.query(CmsContract.getEndpointUri(menuPosition), null, whereCondition, null, null);

				// From a push the first row is used; otherwise the row at ItemPosition.
				if(fromPush)
					c.moveToFirst();
				else
					c.moveToPosition(itemPosition);

				try {
					// The column read is "link1"; if the row or column is missing, the exception
					// is caught below and nothing is opened.
					String pdfFIleUrl = c.getString(c.getColumnIndex("link" + 1));
					// split takes a regular expression, so the dot is escaped. For
					// example, "a/b.pdf?x=1" becomes "a/b", which is then rebuilt as "a/b.pdf",
					// and anything after the first match is dropped.
					String arr[] = pdfFIleUrl.split("\\.pdf");
					String arrurl = arr[0] + ".pdf";
					url = arrurl;

					Intent intent = new Intent();
					intent.setDataAndType(Uri.parse(url), "application/pdf");
					startActivity(intent);
				}catch (Exception e){
					e.printStackTrace();
				} finally {
					// Closed in finally so the cursor is released whether or not the PDF intent
					// starts.
					c.close();
				}
			} else {
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int progress) {
					}
				});
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
						// Load errors are only shown as a toast; the page stays as it is.
						Toast.makeText(WebViewActivity.this, "Oh no! " + error.getDescription().toString(), Toast.LENGTH_SHORT).show();
					}
				});
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setUseWideViewPort(false);

				webView.getSettings().setSupportZoom(false);
				webView.loadUrl(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Calls WebView.onPause on the view through reflection; any exception is swallowed, so
			// pausing the activity never fails here.
			Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);

		} catch(Exception e) {}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Same as onPause, resuming the WebView; errors are ignored.
			Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null).invoke(webView, (Object[]) null);

		} catch(Exception e) {}
	}
}
