/*
 * Shows a dark-themed screen from the about layout: a raw HTML resource is loaded into its web
 * view, and three buttons are wired to account setup, EULA and release notes listeners. onCreate
 * first sends any pending crash report and sets the orientation. Any exception while finding views
 * or reading the resource goes to ErrorActivity, which leaves the buttons unbound. onResume asks
 * AccountManager2, through ServiceLocator, for the account count.
 */
package com.elmelia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.ResourceUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.CrashReports;
import com.elmelia.R;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.models.AccountManager2;

/**
 * Shown while no account exists; forwards to StartActivity as soon as one does.
 */
public class NoAccountsActivity extends MdActivity {
	private WebViewHolder views = new WebViewHolder();
    private StringHolder contentHolder = new StringHolder();

    @Override
	protected boolean useDarkTheme() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.about);

		CrashReports.sendPendingCrashReport(this);

		CommonHelper.setOrientationForDevice(this);

		// Any exception here, such as a null web view reaching loadData, skips every later step in
		// this block, button binding included.
		try {
			views.webView = (WebView) findViewById(R.id.web_view);
            views.firstButton = (Button) findViewById(R.id.next_button);
            views.secondButton = (Button) findViewById(R.id.eula_button);
            views.thirdButton = (Button) findViewById(R.id.release_notes_button);
			contentHolder.value = ResourceUtils.readRawResource(this,
					R.raw.about);
			views.webView.loadData(contentHolder.value, "text/html", "utf-8");

			// Listeners are bound only after every view was found and the page loaded.
			initAppState();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	private void initAppState() {
		views.firstButton.setOnClickListener(new AccountSetupClickListener(this));

		views.secondButton.setOnClickListener(new EulaClickListener(this));
		views.thirdButton.setOnClickListener(new ReleaseNotesClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    public static void launch(Context context) {
        context.startActivity(new Intent(context, NoAccountsActivity.class));
    }

    /**
     * Same as launch; it starts a new instance with a plain intent and no flags.
     */
    public static void start(Context context) {
        launch(context);
    }

    @Override
	protected void onResume() {
		super.onResume();
        // Checked on every resume, so returning from account setup with an account leaves this
        // screen.
        if (themeHolder()) {
            StartActivity.start(this);
            // Finishing after starting StartActivity keeps Back from returning to this screen.
            this.finish();
        }
    }

    /**
     * True for any nonzero count; a count of zero keeps this screen open.
     */
    private boolean themeHolder() {
        return ServiceLocator.get(AccountManager2.class).count() != 0;
    }
}
