/*
 * Turns setup failures into dialogs. showErrorWithAction chooses a message from the exception's
 * error code and sends certificate problems to a separate certificate dialog. It shows everything
 * else as a message with email addresses linked, then runs the given action. showError does the
 * same with a do-nothing action. showExceptionReport builds an ErrorInfo with a formatted report
 * and opens the contact viewer so the failure can be reported.
 */
package com.elmelia.activity.account;

import android.content.Context;
import android.text.SpannableString;
import android.text.util.Linkify;

import com.jalnetor.certificates.ui.CertificateDialogs;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.MessageDialogs;
import com.elmelia.Protocols;
import com.elmelia.Strings;
import com.elmelia.exceptions.ErrorCode;
import com.elmelia.exceptions.ProviderException;
import com.elmelia.reports.ContactItem;
import com.elmelia.reports.ContactViewer;
import com.elmelia.reports.ErrorInfo;
import com.elmelia.exchange.ValidationResult;

public class AccountSetupErrorDialogs {
	public static void showError(final Context activity, String email, ProviderException exception) {
		// With EmptyRunnable, nothing extra runs after the dialog closes.
		showErrorWithAction(activity, email, exception, new EmptyRunnable());
	}

	public static void showErrorWithAction(final Context activity, String email, ProviderException exception, Runnable action) {
		StringBuilder sb = new StringBuilder();

		if (exception.type == ErrorCode.invalidEmailFormat) {
			sb.append(Strings.invalidEmailFormat());
		} else if (exception.type == ErrorCode.providerSettingsNotFound) {
			sb.append(Strings.providerSettingsNotFound());
		} else if (exception.type == ErrorCode.settingsOrCredentialsError) {
			// Certificate failures get their own dialog and return early, so the caller's action
			// is never used in this case.
			if (ExceptionUtils2.isCertificateError(exception.cause)) {
				showCertificateError(activity, email, exception);
				return;
			}

			sb.append(Strings.settingsOrCredentialsError());
			sb.append("\n");
			// The message is built in this order: the generic text, a blank line, the labelled
			// server message, the labelled cause description, a blank line, then the settings
			// hint.
			sb.append("\n" + Strings.messageLabel() + " " + exception.message);
			sb.append("\n" + Strings.errorLabel() + " " + ExceptionUtils2.describe((Throwable) exception.cause));
			sb.append("\n");
			sb.append("\n" + Strings.checkSettingsHint());
		} else {
			// Any other code falls back to the unexpected-error text followed by the cause
			// description in parentheses.
			sb.append(String.format("%s. (%s)", Strings.unexpectedError(), ExceptionUtils2.describe((Throwable) exception.cause)));
		}

		SpannableString message = new SpannableString(sb.toString());
		// Email addresses inside the text become tappable links in the dialog.
		Linkify.addLinks(message, Linkify.EMAIL_ADDRESSES);

		MessageDialogs.show(activity, message, action);
	}

	private static void showCertificateError(Context activity, String email, ProviderException exception) {
		CertificateDialogs.show3(activity, email, exception.message);
	}
	
	public static void showExceptionReport(Context activity, ValidationResult result){
		Exception exception = result.exception;
		String details = result.describe();
		final ErrorInfo info = new ErrorInfo();
		info.message = details;
		// The title comes from the innermost cause. The message keeps the full description from
		// the validation result.
		info.title = ExceptionUtils2.getTitle(ExceptionUtils2.getRootCause((Throwable) exception));
		info.details = buildReportText(exception, details);
		info.reportable = true;
		info.dismissable = true;
		ContactViewer.show(activity, info);
	}
	
	/**
	 * Wraps the exception in a ContactItem tagged with the setup protocol and returns its
	 * formatted text as the report details.
	 */
	private static String buildReportText(Exception exception, String details) {
		ContactItem contactItem = new ContactItem(exception);
		contactItem.exception = exception;
		contactItem.protocol = Protocols.SETUP;
		contactItem.email = details;
		return contactItem.format();
	}
}
