/*
 * Shows one account's connection state in a strip added to a container layout, with a connect
 * button and clickable detail links. The constructor inflates the strip, registers a
 * StatusListener on the shared dispatcher and renders once. Later status events for the same
 * account post a RefreshRunnable through the container, and that posted task runs updateStatus
 * again. Each render reads the current ConnectionStatus from the account's ConnectionMonitor and
 * chooses a message by state and, when disconnected, by exception type. The link listeners call
 * back into the show methods to open dialogs.
 */
package com.elmelia;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.certificates.ui.CertificateDialogLauncher;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.text.SpanTextUtils;
import com.jalnetor.commons.utils.ErrorFormatter;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.MailTasks;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.accounts.AccountNames;
import com.elmelia.activity.AuthFailedDialog;
import com.elmelia.eventing.EventBus2;
import com.elmelia.operations.AccountOperation;
import com.elmelia.parsing.MailUtils;
import com.elmelia.service.ConnectionMonitor;
import com.elmelia.service.ConnectionMode;
import com.elmelia.service.ConnectionStatus;

import java.net.SocketTimeoutException;

import javax.mail.AuthenticationFailedException;

public class ConnectionStatusView {

	private static final String ellipsis = "...";
	private static final String dot = ".";
	private static final String colon = ":";

	/**
	 * Account key used for the monitor, the connect operation and matching status events; matching
	 * ignores case.
	 */
	private String accountName;
	private EventBus2 eventBus = new EventBus2();
	private Activity activity;
	private EventDispatcher bus;
	private ConnectionMonitor statusSnapshot;
	private ActivityCallback container;
	private View statusView;
	private TextView messageText;
	private TextView connectButton;
	private AccountOperation connectionHelper;

	public ConnectionStatusView(String accountName, Activity activity, ActivityCallback container, int containerId) {
		this.accountName = accountName;
		this.activity = activity;
		this.container = container;

		bus = ServiceLocator.get(EventDispatcher.class);
		statusSnapshot = ConnectionMonitor.forEmail(accountName);
		connectionHelper = new AccountOperation(accountName);

		// The views must exist before subscribing and rendering, because updateStatus writes to
		// them.
		inflateStatusView(container, activity.getLayoutInflater(), containerId);
		subscribe();
		updateStatus();
	}

	private void subscribe() {
		StatusListener listener = new StatusListener(this);
		bus.register(eventBus, listener);
	}

	protected void postRefresh() {
		RefreshRunnable runnable = new RefreshRunnable(this);
		container.post(runnable);
	}

	/**
	 * Hides the strip and button first, so each render starts blank and an inactive status leaves
	 * everything hidden.
	 */
	final void updateStatus() {
		connectButton.setVisibility(View.GONE);
		statusView.setVisibility(View.GONE);

		ConnectionStatus status = statusSnapshot.getStatus();

		if (status.active) {
			statusView.setVisibility(View.VISIBLE);

			if (status.state == ConnectionMode.Disconnected) {
				// Disconnect causes are checked in order: authentication failure, certificate
				// error, a contained SocketTimeoutException, and then anything else as a generic
				// error.
				if (status.exception instanceof AuthenticationFailedException) {
					showAuthError(status);
				} else if (Exceptions.isCertificateError(status.exception)) {
					showCertError(status);
				} else if (Exceptions.containsThrowable(status.exception,
						SocketTimeoutException.class)) {
					showTimeoutError(status);
				} else {
					// The generic error string is used as a format whose argument is the formatted
					// status message.
					String message = String.format(Strings.genericError(),
							ErrorFormatter.format(status.message));
					setMessage(message);
					connectButton.setVisibility(View.VISIBLE);
				}

			} else if (status.state == ConnectionMode.Connecting) {
				setMessage(Strings.connecting() + ellipsis);
			} else if (status.state == ConnectionMode.Connected) {
				setMessage(Strings.connected() + dot);
			} else if (status.state == ConnectionMode.NoNetwork) {
				// No network also offers the connect button, while connecting and connected do
				// not.
				setMessage(Strings.noNetwork() + dot);
				connectButton.setVisibility(View.VISIBLE);
			} else {
				// A new ConnectionMode value needs its own branch, or it throws here.
				throw new RuntimeException("Unexpected " + status.state);
			}
		}
	}

	private void showAuthError(ConnectionStatus status) {

		ConnectLinkListener l = new ConnectLinkListener(this, status);
		CharSequence linkText = buildLinkText(Strings.authFailedLink(), l);

		setMessage(linkText);
		// A link movement method is needed for the clickable span in the text to receive taps.
		messageText.setMovementMethod(LinkMovementMethod.getInstance());

		connectButton.setVisibility(View.VISIBLE);
	}

	private void showCertError(ConnectionStatus status) {
		CertificateLinkListener l = new CertificateLinkListener(this, status);
		CharSequence linkText = buildLinkText(Strings.certificateLink(), l);
		setMessage(linkText);
		messageText.setMovementMethod(LinkMovementMethod.getInstance());
		connectButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds "<leading text> (<details label>)." with the label carrying the given span; a null
	 * label becomes empty.
	 */
	private CharSequence buildLinkText(String leadingText, ClickableSpan span) {
		String detailsLabel = StringUtils.orEmpty(Strings.detailsLabel());
		SpannableStringBuilder text = new SpannableStringBuilder();
		text.append(leadingText);
		text.append(" (");
		SpanTextUtils.formatWithSpans(text, detailsLabel, span);
		text.append(").");
		return text;
	}

	/**
	 * Makes the timeout text plus a dot the clickable part, then appends the formatted status
	 * message and an ellipsis, so for message m the text reads "<timeout text>. m...".
	 */
	private void showTimeoutError(ConnectionStatus status) {
		DetailsLinkListener l = new DetailsLinkListener(this, status);

		SpannableStringBuilder text = new SpannableStringBuilder();
		String timeoutText = Strings.timeoutLink();
		SpanTextUtils.formatWithSpans(text, timeoutText + dot, l);
		text
				.append(String.format(" %s" + ellipsis, ErrorFormatter
						.format(status.message)));

		setMessage(text);

		connectButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Opens the auth-failed dialog with the error title and a colon as its message, showing the
	 * exception.
	 */
	protected void showError(Exception e) {
		String title = Strings.errorTitle();
		String message = title + colon;
		AuthFailedDialog dlg = new AuthFailedDialog(activity, accountName,
				message, e);
		dlg.show();
	}

	/**
	 * Shows the certificate dialog for this account under its display name.
	 */
	protected void showCertificate(Exception e) {
		String name = AccountNames.getDisplayName(accountName);
		CertificateDialogLauncher.show3(activity, accountName, name);
	}

	/**
	 * Opens the same dialog as showError, but with the timeout text as its message.
	 */
	protected void showErrorDetails(Exception e) {
		String text = Strings.timeoutLink();
		String message = text + colon;
		AuthFailedDialog dlg = new AuthFailedDialog(activity, accountName,
				message, e);
		dlg.show();
	}

	private void inflateStatusView(ActivityCallback container,
			LayoutInflater inflater, int containerId) {
		// The strip is inflated without a parent, then added to the container's LinearLayout at
		// full width and content height.
		statusView = inflater.inflate(LayoutIds.connection_status, null);
		LinearLayout parent = (LinearLayout) container.findViewById(containerId);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		parent.addView(statusView, layoutParams);
		parent.invalidate();

		messageText = (TextView) statusView.findViewById(ViewIds.text);
		connectButton = (TextView) statusView.findViewById(ViewIds.connect);

		ConnectRunnable clickAction = new ConnectRunnable(this);
		// The connect button runs ConnectRunnable, which calls onConnectClicked.
		MailUtils.setClickAction(connectButton, clickAction);
	}

	/**
	 * Logs a diagnostic line and starts the ensure-connection task for the account.
	 */
	protected void onConnectClicked() {
		Track.me("Diagnostic", "On connect now. %s", accountName);
		connectionHelper.connect(MailTasks.ensureConnectionTask());
	}

	/**
	 * Matching ignores case, so status events that name the account with different casing still
	 * refresh this view.
	 */
	boolean isForAccount(String accountName) {
		return StringUtils.equalsIgnoreCase(accountName, this.accountName);
	}

	private void setMessage(CharSequence message) {
		messageText.setText(message);
	}
}
