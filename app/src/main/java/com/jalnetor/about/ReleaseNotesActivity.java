/*
 * Shows an HTML page, read from a raw resource whose id arrives in the "ResId" intent extra, in a
 * WebView with a light theme. Opening it also records the current app version as seen in
 * VersionPrefs. launch is the way to start it with that extra. Any exception during setup is
 * handed to ErrorActivity, which shows it.
 */
package com.jalnetor.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.jalnetor.R;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.commons.utils.ResourceUtils;
import com.jalnetor.errors.CrashReport;
import com.jalnetor.errors.activity.ErrorActivity;

public class ReleaseNotesActivity extends MyActivity {

	private ResIdHolder resIdHolder = new ResIdHolder();
	private WebViewHolder webViewHolder = new WebViewHolder();
	private HtmlHolder htmlHolder = new HtmlHolder();

	private void loadResId() {
		Intent intent = getIntent();
		// A missing extra yields -1, and that value is still passed to readRawResource below.
		resIdHolder.resId = intent.getIntExtra("ResId", -1);
	}

	public static void launch(Context context, int resId) {
		Intent intent = new Intent(context, ReleaseNotesActivity.class);
		intent.putExtra("ResId", resId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before the try block, so a failure here is not routed to ErrorActivity.
		CrashReport.sendSavedReport(this);

		try {
			// The theme is set before super.onCreate and setContentView so that the layout is
			// inflated with it.
			setTheme(android.R.style.Theme_Light);

			super.onCreate(savedInstanceState);
			setContentView(R.layout.release_notes);

			loadResId();

			// The version is saved before the HTML is loaded, so isVersionSeen returns true
			// afterwards even if reading the page then fails.
			VersionPrefs.saveVersion();

			webViewHolder.webView = (WebView) findViewById(R.id.web_view);

			htmlHolder.html = ResourceUtils.readRawResource(this, resIdHolder.resId);
			webViewHolder.webView.loadDataWithBaseURL(null, htmlHolder.html, "text/html", "utf-8", null);
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	static class ResIdHolder {
		public int resId;
	}

	static class WebViewHolder {
		public WebView webView;
	}

	static class HtmlHolder {
		public String html;
	}

}
