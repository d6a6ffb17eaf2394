/*
 * Shows an error screen whose layout is built in code. The static entry points put the stack trace
 * and optional details, protocol and domain into Intent extras and start the activity. onCreate
 * reads those extras into ErrorData, turns them into a BugReport through FilterRow, then builds
 * the views and wires three buttons. Submit formats the report on the UI thread, sends it on a
 * background thread through PgpServiceApi and closes the screen at once. Copy puts the formatted
 * text in the status view and shows a toast, and Cancel only closes the screen.
 */
package com.jalnetor.errors.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.ActivityViews;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.commons.utils.ToastHelper;
import com.jalnetor.errors.BugReport;
import com.jalnetor.errors.FilterRow;
import com.jalnetor.errors.submit.PgpServiceApi;
import com.jalnetor.reflect.LayoutBuilder;

public class ErrorActivity extends Activity {

	/**
	 * These values match the string literals that the launch methods and readIntentExtras use as
	 * extra keys.
	 */
	public interface ErrorExtras {
		String ERROR_KEY = "Error";
		String DETAILS_KEY = "Details";
		String PROTOCOL_KEY = "Protocol";
		String DOMAIN_KEY = "Domain";
		String TITLE_KEY = "Title";
	}

	/**
	 * Holds the views that buildLayout creates, so that onCreate can attach text and click
	 * listeners to them.
	 */
	static class ErrorViews {
		public TextView versionView;
		public TextView errorTextView;
		public Button submitButton;
		public Button copyButton;
		public Button cancelButton;
	}

	/**
	 * Any extra that the launching call did not set stays null here.
	 */
	static class ErrorData {
		public String protocol;
		public String domain;
		public String details;
		public String error;
	}

	private ErrorViews views = new ErrorViews();
	private ErrorData data = new ErrorData();
	/**
	 * Set in onCreate before any button can be pressed; getReportText and sendReportToServer both
	 * read it.
	 */
	private BugReport report;

	/**
	 * Starts from the caller's own task without NEW_TASK, so the result comes back to that
	 * activity under requestCode.
	 */
	public static void showForResult(Activity activity, Exception error, String details, int requestCode) {
		Track.it(error);
		Intent intent = new Intent(activity, ErrorActivity.class);
		intent.putExtra("Error", CommonHelpers.stackTraceOf(error));
		intent.putExtra("Details", details);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Android requires FLAG_ACTIVITY_NEW_TASK when a non-Activity context such as the application
	 * context starts an activity.
	 */
	private static void launch(Context context, Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void show(Context context, Exception error) {
		showWithDetails(context, error, null);
	}

	public static void showWithDetails(Context context, Exception error, String details) {
		Track.it(error);
		Intent intent = new Intent(context, ErrorActivity.class);
		intent.putExtra("Error", CommonHelpers.stackTraceOf(error));
		intent.putExtra("Details", details);
		launch(context, intent);
	}

	/**
	 * The title passed on is null, so the Details extra ends up null as well.
	 */
	public static void showWithProtocolDomain(Context context, Exception error, String protocol, String domain) {
		showReport(context, error, protocol, domain, null);
	}

	/**
	 * The title is stored under the "Details" key, so the screen reads it into data.details.
	 */
	public static void showReport(Context context, Exception error, String protocol, String domain, String title) {
		Track.it(error);
		Intent intent = new Intent(context, ErrorActivity.class);
		intent.putExtra("Error", CommonHelpers.stackTraceOf(error));
		intent.putExtra("Protocol", protocol);
		intent.putExtra("Domain", domain);
		intent.putExtra("Details", title);
		launch(context, intent);
	}

	/**
	 * Takes text that is already formatted, such as a saved crash report; nothing is sent to
	 * Track.
	 */
	public static void showError(Context context, String error) {
		Intent intent = new Intent(context, ErrorActivity.class);
		intent.putExtra("Error", error);
		launch(context, intent);
	}

	public static void showErrorDetails(Context context, String error, String details) {
		Intent intent = new Intent(context, ErrorActivity.class);
		intent.putExtra("Error", error);
		intent.putExtra("Details", details);
		launch(context, intent);
	}

	/**
	 * The content area has weight 1, so it takes the height left above the footer. The footer
	 * holds the button row and the notice text.
	 */
	@SuppressWarnings("deprecation")
	private ErrorViews buildLayout() {
		ErrorViews views = new ErrorViews();
		// Корневой layout.
		LayoutBuilder root = LayoutBuilder.wrap(new LinearLayout(this)).orientation(LinearLayout.VERTICAL);
		LayoutBuilder content = LayoutBuilder.addChild(root, new LinearLayout(this)).orientation(LinearLayout.VERTICAL).setWidth(LayoutParams.FILL_PARENT).setHeight(LayoutParams.WRAP_CONTENT)
				.weight(1);

		LayoutBuilder version = LayoutBuilder.addChild(content, new TextView(this));
		version.setWidth(LayoutParams.FILL_PARENT);
		version.setWidth(LayoutParams.WRAP_CONTENT);
		version.textColorRes(-13553359);
		views.versionView = (TextView) version.getView();

		LayoutBuilder details = LayoutBuilder.addChild(content, new LinearLayout(this));
		details.setWidth(LayoutParams.FILL_PARENT);
		details.setWidth(LayoutParams.WRAP_CONTENT);
		details.topMargin(DimensionUtils.dipToPx(4));

		LayoutBuilder error = LayoutBuilder.addChild(details, new TextView(this));
		error.setWidth(LayoutParams.FILL_PARENT);
		error.setWidth(LayoutParams.FILL_PARENT);
		error.topMargin(DimensionUtils.dipToPx(6));
		// Long stack-trace lines stay unwrapped. Together with the movement method that onCreate
		// sets, this lets the text scroll.
		error.horizontallyScrolling(true);
		error.scrollBars(LayoutBuilder.SCROLL_VERTICAL);
		error.textSizeDip(12);
		error.textColorRes(-13553359);
		views.errorTextView = (TextView) error.getView();

		// Нижняя панель.
		LayoutBuilder footer = LayoutBuilder.addChild(root, new LinearLayout(this)).orientation(LinearLayout.VERTICAL).setWidth(LayoutParams.FILL_PARENT).setHeight(LayoutParams.WRAP_CONTENT)
				.paddingTop(DimensionUtils.dipToPx(2)).backgroundColor(-3092272);

		// Кнопки.
		LayoutBuilder buttons = LayoutBuilder.addChild(footer, new LinearLayout(this)).setWidth(LayoutParams.FILL_PARENT).setHeight(LayoutParams.WRAP_CONTENT).orientation(LinearLayout.HORIZONTAL);

		LayoutBuilder submit = LayoutBuilder.addChild(buttons, new Button(this)).setWidth(LayoutParams.WRAP_CONTENT).setWidth(LayoutParams.WRAP_CONTENT).text("Submit Report");
		LayoutBuilder copy = LayoutBuilder.addChild(buttons, new Button(this)).setWidth(LayoutParams.WRAP_CONTENT).setWidth(LayoutParams.WRAP_CONTENT).text("Copy");
		LayoutBuilder cancel = LayoutBuilder.addChild(buttons, new Button(this)).setWidth(LayoutParams.WRAP_CONTENT).setWidth(LayoutParams.WRAP_CONTENT).text("Cancel");
		views.submitButton = (Button) submit.getView();
		views.copyButton = (Button) copy.getView();
		views.cancelButton = (Button) cancel.getView();

		// Текст.
		LayoutBuilder text = LayoutBuilder.addChild(footer, new TextView(this));
		text.text("No personal details will be sent, thanks for helping us continue to improve this product.");
		text.setWidth(LayoutParams.FILL_PARENT);
		text.setWidth(LayoutParams.WRAP_CONTENT);
		text.textSizeDip(12);
		text.paddingAll(DimensionUtils.dipToPx(3));
		text.textColorRes(-13553359);

		setContentView(root.getView());
		return views;
	}

	private static AppVersion getConfig() {
		return AppVersion.getInstance();
	}

	/**
	 * Any of the four fields may be null when the matching extra was absent.
	 */
	private BugReport createBugReport() {
		return FilterRow.createReport(data.protocol, data.domain, data.details, data.error);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		data.protocol = intent.getStringExtra("Protocol");
		data.domain = intent.getStringExtra("Domain");
		data.details = intent.getStringExtra("Details");
		data.error = intent.getStringExtra("Error");
	}

	/**
	 * The text is built on the UI thread before the thread starts, because the fallback path reads
	 * a view. finish does not wait for the send to complete.
	 */
	private void sendReport() {
		final String details = getReportText();
		ThreadUtils.startThread(getClass(), new Runnable() {
			public void run() {
				sendReportToServer(details);
			}
		});
		finish();
	}

	/**
	 * If formatDetails throws, the text falls back to what is on screen plus a line like "\nuuid:
	 * <report.uuid>".
	 */
	protected String getReportText() {
		String details;
		try {
			details = FilterRow.formatDetails(report);
		} catch (Exception ignore) {
			Track.it(ignore);
			details = views.errorTextView.getText().toString() + "\nuuid: " + report.uuid;
		}
		return details;
	}

	/**
	 * Failures are only printed, since the screen has usually closed by the time this runs.
	 */
	protected void sendReportToServer(String details) {
		try {
			new PgpServiceApi().send(report.package_version, details);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void showText(String text) {
		ActivityViews.getStatusView(this).setText(text);
		ToastHelper.showShortToast("done");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and before any views are created, or it does
		// not apply to them.
		setTheme(android.R.style.Theme_Light);
		super.onCreate(savedInstanceState);

		// The extras have to be read first, because createBugReport builds the report from data.
		readIntentExtras();
		report = createBugReport();

		views = buildLayout();
		views.errorTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		views.submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View _view) {
				sendReport();
			}
		});

		views.copyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				showText(getReportText());
			}
		});

		views.cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		views.versionView.setText("Version: " + getConfig().versionName);
		// The summary shown comes from the report, not from the raw Error extra.
		views.errorTextView.setText(FilterRow.formatSummary(report));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
