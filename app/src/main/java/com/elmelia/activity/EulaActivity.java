/*
 * Shows the license text from a raw resource under a header, with accept and decline buttons wired
 * to listener objects. Once Preferences reports the license as accepted, both buttons are hidden
 * and the screen is read-only. acceptEula and close are protected, so the listener classes in this
 * package can call them. Setup errors are routed to ErrorActivity.
 */
package com.elmelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.jalnetor.commons.utils.ResourceUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.LayoutIds;
import com.elmelia.RawIds;
import com.elmelia.Strings;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.preferences.Preferences;
import com.elmelia.parsing.MailUtils;

public class EulaActivity extends MdActivity {
	private EulaViews views = new EulaViews();
	private EulaContent content = new EulaContent();

	public static void start(Activity context) {
		Intent intent = new Intent(context, EulaActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityLayoutHelper.setup(this);
		try {
			ThemeManager.applyLightTheme(this);
			super.onCreate(savedInstanceState);

			setContentView(LayoutIds.eula);
			bindViews();
			bindListeners();

			MailUtils.lockOrientation(this);

			// The check uses Preferences.isEulaAccepted, while saveAcceptedEula writes
			// acceptedEulaVersion = 2. Whether a stored version counts as accepted is decided
			// inside Preferences, so the two must stay in step.
			if (hasAcceptedEula()) {
				views.acceptButton.setVisibility(View.GONE);
				views.declineButton.setVisibility(View.GONE);
			}

			content.header = Strings.eulaHeader();
			content.html = ResourceUtils.readRawResource(this, RawIds.eula);

			views.headerView.setText(content.header);
			views.eulaView.loadData(content.html, "text/html", "utf-8");
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	private void bindViews() {
		views.headerView = (TextView) findViewById(ViewIds.eula_header);
		views.eulaView = (WebView) findViewById(ViewIds.eula);

		views.acceptButton = (Button) findViewById(ViewIds.accept);
		views.declineButton = (Button) findViewById(ViewIds.decline);
	}

	private void bindListeners() {
		views.acceptButton.setOnClickListener(new EulaAcceptListener(this));
		views.declineButton.setOnClickListener(new EulaDeclineListener(this));
	}

	protected void close() {
		finish();
	}

	/**
	 * The acceptance is written before StartActivity is launched. finish then removes the EULA
	 * screen, so the user does not return to it with Back.
	 */
	protected void acceptEula() {
		saveAcceptedEula();
		StartActivity.start(this);
		finish();
	}

	private void saveAcceptedEula() {
		Preferences p = Preferences.load();
		p.acceptedEulaVersion = 2;
		p.save();
	}

	private boolean hasAcceptedEula() {
		Preferences p = Preferences.load();
		return p.isEulaAccepted();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
