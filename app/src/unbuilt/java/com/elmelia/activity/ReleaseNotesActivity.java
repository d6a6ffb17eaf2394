package com.elmelia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.jalnetor.commons.utils.ResourceUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.CrashReports;
import com.elmelia.R;
import com.elmelia.ReleaseNotes;

/**
 * Shows the bundled release notes page.
 */
public class ReleaseNotesActivity extends MdActivity {
	private WebHolder views = new WebHolder();
    private TextHolder contentHolder = new TextHolder();

    @Override
	protected boolean useDarkTheme() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sent before super.onCreate, and outside the try.
		CrashReports.sendPendingCrashReport(this);
		try {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.release_notes);

            // Marked seen before loading, so a later load failure still counts as seen.
            ReleaseNotes.markSeen();

			views.webView = (WebView) findViewById(R.id.web_view);
            contentHolder.text = ResourceUtils.readRaw(this, R.raw.release_notes);
			views.webView.loadData(contentHolder.text, "text/html", "utf-8");
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ReleaseNotesActivity.class));
    }
}
