/*
 * Shows an error screen built from intent extras. The static start methods put an error text into
 * an Intent, either a plain message or a formatted stack trace, along with optional details,
 * protocol and domain. onCreate reads these back and builds one scrollable message. A protocol and
 * domain header appears only when a protocol extra is present. The error comes next, then any
 * details, then device information from buildDeviceInfo. buildReport reads the text from the
 * message view and adds a stored uuid, so it depends on onCreate having filled that view first.
 */
package com.elmelia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import com.elmelia.ActivityTheme;
import com.elmelia.AppInfo;
import com.elmelia.PackageInfo;
import com.elmelia.Strings;
import com.elmelia.Toaster;
import com.elmelia.VersionTextViews;
import com.elmelia.pro.R;
import com.elmelia.utils.StackTraces;
import com.elmelia.utils.SystemUtils;

public class ErrorActivity extends Activity {

	private ErrorViews views = new ErrorViews();
	AppInfo appInfo = new AppInfo();

	/**
	 * Only the Error extra is set, so onCreate takes the plain path with no header or details
	 * section.
	 */
	public static void start(Context context, String message) {
		Intent intent = new Intent(context, ErrorActivity.class);
		intent.putExtra("Error", message);
		context.startActivity(intent);
	}

	public static void startWithDetails(Context context, String error,
			String details) {
		Intent intent = new Intent(context, ErrorActivity.class);
		intent.putExtra("Error", error);
		intent.putExtra("Details", details);
		context.startActivity(intent);
	}

	public static void startWithException(Context context, Exception e) {
		startWithExceptionDetails(context, e, null);
	}

	/**
	 * Details may be null, and onCreate then leaves out the Details section because the extra
	 * reads back as null.
	 */
	public static void startWithExceptionDetails(Context context, Exception e,
			String details) {
		Intent intent = new Intent(context, ErrorActivity.class);
		intent.putExtra("Error", StackTraces.format(e));
		intent.putExtra("Details", details);
		context.startActivity(intent);
	}

	public static void startWithProtocol(Context context, Exception e,
			String protocol, String domain) {
		startWithProtocolDomain(context, e, protocol, domain, null);
	}

	public static void startWithProtocolDomain(Context context, Exception e,
			String protocol, String domain, String details) {
		Intent intent = new Intent(context, ErrorActivity.class);
		intent.putExtra("Error", StackTraces.format(e));
		intent.putExtra("Protocol", protocol);
		intent.putExtra("Domain", domain);
		intent.putExtra("Details", details);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityTheme.beforeCreate(this);
		super.onCreate(savedInstanceState);
		ActivityTheme.apply(this);

		setContentView(R.layout.error);

		Intent intent = getIntent();
		String data1 = intent.getStringExtra("Error");
		String protocol = intent.getStringExtra("Protocol");
		String domain = intent.getStringExtra("Domain");
		String details = intent.getStringExtra("Details");

		// A null or empty Error extra is replaced, so the view never shows a blank error.
		if (data1 == null || data1.equals("")) {
			data1 = "Error was not specified.";
		}

		views.version = (TextView) findViewById(R.id.version);
		views.errorMessage = (TextView) findViewById(R.id.error_message);
		views.submit = (Button) findViewById(R.id.submit);
		views.copy = (Button) findViewById(R.id.copy);
		views.cancel = (Button) findViewById(R.id.cancel);

		// Lets the text scroll inside its TextView when the combined report is taller than the
		// view.
		views.errorMessage.setMovementMethod(ScrollingMovementMethod.getInstance());

		// Each listener is given this activity, so the buttons act through its members.
		views.submit.setOnClickListener(new SubmitErrorClickListener(this));
		views.copy.setOnClickListener(new CopyErrorClickListener(this));
		views.cancel.setOnClickListener(new CancelErrorClickListener(this));

		StringBuilder sb = new StringBuilder();
		// Example: protocol "imap" with no domain gives "Protocol: imap", then "Domain: " with an
		// empty value, a blank line, then the error. Without a protocol, any domain extra is
		// ignored.
		if (protocol == null) {
			sb.append(data1);
		} else {
			if (domain == null) {
				domain = "";
			}
			sb.append("Protocol: " + protocol);
			sb.append("\nDomain: " + domain);
			sb.append("\n\n");
			sb.append(data1);
		}
		if (details != null) {
			sb.append("\n\n");
			sb.append("Details: ");
			sb.append(details);
		}
		// Device information is appended in every case, after the optional details.
		sb.append("\n\n");
		sb.append(buildDeviceInfo());

		views.version.setText("Version: " + appInfo.version);

		views.errorMessage.setText(sb);

	}

	/**
	 * Takes whatever text onCreate put in the message view. If loading the preferences throws, the
	 * line ends with "uuid: null".
	 */
	protected String buildReport() {
		return views.errorMessage.getText().toString() + "\n" + "uuid: " + getUuid();
	}

	private String getUuid() {
		try {
			return com.elmelia.preferences.AppPreferences.load().uuid;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Send failures are only printed, and the activity finishes either way.
	 */
	private void sendReport(String subject, String message) {
		try {
			com.elmelia.report.ErrorReportSender sender = new com.elmelia.report.ErrorReportSender();
			sender.send(subject, message);
		} catch (Exception e) {
			e.printStackTrace();
		}

		finish();
	}

	/**
	 * Writes the message into the view returned for this activity, then shows the text-copied
	 * toast whatever the message says.
	 */
	protected void showMessage(String message) {
		VersionTextViews.get(this).setText(message);
		Toaster.show(Strings.textCopied());
	}

	/**
	 * Static, so it needs no activity instance. Build fields are always appended, while the
	 * package and locale lines are each wrapped so that a failure drops only that line.
	 */
	public static StringBuffer buildDeviceInfo() {
		StringBuffer sb = new StringBuffer();

		sb.append("Version.Release {" + android.os.Build.VERSION.RELEASE + "}");
		sb.append("\nVersion.Incremental {"
				+ android.os.Build.VERSION.INCREMENTAL + "}");
		sb.append("\nVersion.SDK {" + android.os.Build.VERSION.SDK + "}");
		sb.append("\nBoard {" + android.os.Build.BOARD + "}");
		sb.append("\nBrand {" + android.os.Build.BRAND + "}");
		sb.append("\nModel {" + android.os.Build.MODEL + "}");
		try {
			sb.append("\nPackage {" + PackageInfo.getPackageName() + "}");
		} catch (Exception e) {
		}
		try {
			sb.append("\nLocale {" + SystemUtils.getLocale() + "}");
		} catch (Exception e) {
		}

		return sb;
	}

}
