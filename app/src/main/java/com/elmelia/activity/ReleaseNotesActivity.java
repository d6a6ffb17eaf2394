/*
 * Shows the release-notes raw resource in a WebView and, on opening, records the current version
 * through VersionPrefs. Setup failures are passed to ErrorActivity.
 */
package com.elmelia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.jalnetor.commons.utils.ResourceUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.LayoutIds;
import com.elmelia.RawIds;
import com.elmelia.ThemeManager;
import com.elmelia.VersionPrefs;
import com.elmelia.ViewIds;

public class ReleaseNotesActivity extends MdActivity {
	private WebViewHolder views = new WebViewHolder();
	private ValueHolder content = new ValueHolder();

	public static void start(Context context) {
		Intent intent = new Intent(context, ReleaseNotesActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityLayoutHelper.setup(this);
		try {
			ThemeManager.applyLightTheme(this);
			super.onCreate(savedInstanceState);

			setContentView(LayoutIds.release_notes);

			// The version is saved before the page is read, so it is recorded even if reading or
			// loading the HTML throws afterwards.
			VersionPrefs.saveCurrentVersion();

			views.webView = (WebView) findViewById(ViewIds.web_view);
			content.value = ResourceUtils.readRawResource(this, RawIds.release_notes);

			views.webView.loadDataWithBaseURL(null, content.value, "text/html", "utf-8", null);
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
