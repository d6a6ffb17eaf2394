/*
 * Welcome screen that reuses the about layout and the about raw page, with its three buttons wired
 * to NoAccounts listener objects. Each time it resumes, a nonzero account count from AccountsModel
 * makes it call HomeActivity.a and finish, so it closes once an account exists. Theme,
 * super.onCreate and setContentView run outside the try block, so only failures after them reach
 * ErrorActivity.
 */
package com.elmelia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import com.jalnetor.commons.utils.ResourceUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.LayoutIds;
import com.elmelia.RawIds;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.accounts.AccountsModel;
import com.elmelia.activity.home.HomeActivity;
import com.elmelia.parsing.MailUtils;

public class NoAccountsActivity extends MdActivity {
	private AboutViewHolder views = new AboutViewHolder();
	private StringHolder content = new StringHolder();

	public static void start(Context context) {
		Intent intent = new Intent(context, NoAccountsActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeManager.applyLightTheme(this);
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.about);

		// Here the layout helper runs after setContentView, whereas the other activities call it
		// first in onCreate.
		ActivityLayoutHelper.setup(this);

		MailUtils.lockOrientation(this);

		try {
			views.webView = (WebView) findViewById(ViewIds.web_view);

			views.nextButton = (Button) findViewById(ViewIds.next_button);
			views.eulaButton = (Button) findViewById(ViewIds.eula_button);
			views.releaseNotesButton = (Button) findViewById(ViewIds.release_notes_button);

			content.text = ResourceUtils.readRawResource(this, RawIds.about);

			views.webView.loadData(content.text, "text/html", "utf-8");

			bindListeners();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	private void bindListeners() {
		views.nextButton.setOnClickListener(new NoAccountsAccountSetupListener(this));
		views.eulaButton.setOnClickListener(new NoAccountsEulaListener(this));
		views.releaseNotesButton.setOnClickListener(new NoAccountsReleaseNotesListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs on first display, so if accounts already exist at launch, the screen
		// finishes right after it is created.
		if (hasAccounts()) {
			HomeActivity.a(this);
			finish();
		}
	}

	private boolean hasAccounts() {
		return AccountsModel.getInstance().count() != 0;
	}
}
