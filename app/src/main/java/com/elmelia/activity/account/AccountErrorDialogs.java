/*
 * Turns account-setup failures into dialogs. The two showAccountError methods pick a message from
 * the result's error code and show it with any email addresses made tappable, except that
 * certificate failures open the certificate dialog instead. showConfigError builds a full report
 * from a config collector for the richer error dialog, and setupEmailField locks the email field
 * on edit screens.
 */
package com.elmelia.activity.account;

import android.content.Context;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.widget.EditText;

import com.jalnetor.certificates.ui.CertificateDialogLauncher;
import com.jalnetor.commons.utils.Dialogs;
import com.jalnetor.commons.utils.Exceptions;
import com.elmelia.ProtocolTypes;
import com.elmelia.Strings;
import com.elmelia.errors.ErrorDetails;
import com.elmelia.errors.ErrorDialog;
import com.elmelia.errors.ErrorInfo;
import com.elmelia.exchange2.ConfigCollector;
import com.elmelia.exceptions.ErrorCode;
import com.elmelia.exceptions.ExchangeAccount;

public class AccountErrorDialogs {
	/**
	 * Passes a runnable that does nothing, so closing the dialog starts no follow-up.
	 */
	public static void showAccountError(Context context, String email, ExchangeAccount result) {
		Runnable r = new EmptyRunnable();
		showAccountErrorWithCallback(context, email, result, r);
	}
	
	public static void showAccountErrorWithCallback(Context context, String email, ExchangeAccount result, Runnable callback) {
		StringBuilder message = new StringBuilder();
		
		if (result.connection == ErrorCode.invalidEmailFormat) {
			message.append(Strings.invalidEmailFormatMessage());
		} else if (result.connection == ErrorCode.providerSettingsNotFound) {
			message.append(Strings.providerSettingsNotFoundMessage());
		} else if (result.connection == ErrorCode.settingsOrCredentialsError) {
			// A certificate failure opens the certificate dialog in place of the text message, and
			// callback is not used on this path.
			if (Exceptions.isCertificateError(result.error)) {
				showCertificateDialog(context, email, result);
				return;
			}
			
			// Message layout: settings text, a blank line, the URL and the error chain on their
			// own lines, another blank line, then the help text.
			message.append(Strings.settingsErrorMessage());
			message.append("\n");
			message.append("\n" + Strings.urlLabel() + " " + result.url);
			message.append("\n" + Strings.errorLabel() + " " + Exceptions.getErrorMessageChain(result.error));
			message.append("\n");
			message.append("\n" + Strings.settingsHelpText());
		} else {
			// Every other code lands here and shows the generic text followed by the error chain
			// in parentheses.
			message.append(String.format("%s. (%s)", Strings.genericErrorMessage(), Exceptions.getErrorMessageChain(result.error)));
		}
		
		SpannableString s = new SpannableString(message.toString());
		// Turns each email address in the text into a clickable link.
		Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES);
		Dialogs.showError(context, s, callback);
	}

	private static void showCertificateDialog(final Context context, String email, ExchangeAccount result) {
		CertificateDialogLauncher.show(context, email, result.url);
	}
	
	/**
	 * Shows a full error report for the collector's findings, with the support actions shown and the report attached.
	 */
	public static void showConfigError(Context context, ConfigCollector collector) {
		Exception exception = collector.error;
		// The collector's report is used twice, as the problem text and as the extra info inside
		// the stack report.
		String email = collector.report();
		
		ErrorDetails r = new ErrorDetails();
		
		r.problem = email;

		// Details hold the formatted distinct throwables of the exception's chain.
		r.details = Exceptions.formatChain(Exceptions.getDistinctThrowables(exception));
		
		r.stack = buildErrorReport(exception, email);
		r.supportVisible = true;
		r.notify = true;
		ErrorDialog.showError(context, r);
	}

	private static String buildErrorReport(Exception exception, String email) {
		ErrorInfo d = new ErrorInfo(exception);
		d.error = exception;
		// The report is tagged with the EWS protocol constant.
		d.notes = ProtocolTypes.ewsProtocol;
		d.extraInfo = email;
		return d.getReport();
	}

	/**
	 * When editing, the stored account is found by its email, so the field takes no input.
	 */
	public static void setupEmailField(boolean isEdit, EditText emailField) {
		if (isEdit) {
			emailField.setKeyListener(null);
		}
	}
}
