/*
 * Shows an HTML page read from a raw resource in a WebView, with an optional title and three
 * buttons whose clicks go to separate listener objects. Callers launch it through the two static
 * starters, which pass the title and resource id as intent extras. onCreate reads those extras
 * back through readExtras, so the keys written by the starters and read there must stay identical.
 * Any exception during setup is handed to ErrorActivity instead of propagating.
 */
package com.elmelia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.jalnetor.commons.utils.ResourceUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.LayoutIds;
import com.elmelia.RawIds;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;

public class AboutActivity extends MdActivity {
	private AboutExtras extras = new AboutExtras();
	private AboutViews views = new AboutViews();
	private AboutContent content = new AboutContent();

	public static void start(Context context) {
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Both extras are optional on the reading side. A missing "ResrouceId" falls back to
	 * RawIds.about, and a null or empty title keeps the activity's default title.
	 */
	public static void startWithTitle(Context context, String title, int resId) {
		Intent intent = new Intent(context, AboutActivity.class);
		intent.putExtra("Title", title);
		intent.putExtra("ResrouceId", resId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityLayoutHelper.setup(this);
		try {
			ThemeManager.applyLightTheme(this);
			super.onCreate(savedInstanceState);

			setContentView(LayoutIds.about);
			readExtras();

			if (!StringUtils.isNullOrEmpty(extras.title)) {
				setTitle(extras.title);
			}

			views.webView = (WebView) findViewById(ViewIds.web_view);

			views.nextButton = (Button) findViewById(ViewIds.next_button);
			views.eulaButton = (Button) findViewById(ViewIds.eula_button);
			views.releaseNotesButton = (Button) findViewById(ViewIds.release_notes_button);

			// The EULA and release-notes buttons stay visible only for the about page itself. For
			// example, startWithTitle(ctx, "Help", someOtherId) hides both buttons and leaves just
			// the next button.
			if (extras.resourceId != RawIds.about) {
				views.eulaButton.setVisibility(View.GONE);
				views.releaseNotesButton.setVisibility(View.GONE);
			}

			content.html = ResourceUtils.readRawResource(this, extras.resourceId);

			views.webView.loadData(content.html, "text/html", "utf-8");

			bindListeners();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	void bindListeners() {
		views.nextButton.setOnClickListener(new AboutFinishListener(this));
		views.eulaButton.setOnClickListener(new AboutEulaClickListener(this));
		views.releaseNotesButton.setOnClickListener(new AboutReleaseNotesListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void readExtras() {
		Intent intent = getIntent();
		extras.title = intent.getStringExtra("Title");
		extras.resourceId = intent.getIntExtra("ResrouceId", RawIds.about);
	}
}
