/*
 * Adds a connection-status row for one account to a host LinearLayout and keeps it in step with
 * ConnectionMonitor. The constructor inflates the row, registers a ConnectionStatusListener, then
 * renders once. Later account changes call refresh, which reruns updateStatus through
 * host.runOnUi. updateStatus turns the status mode and error into a message, possibly with a
 * clickable link whose listener calls back into the protected show methods, plus a connect link
 * that triggers connectNow.
 */
package com.elmelia;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.activity.HostActivity;
import com.jalnetor.certificates.dialogs.CertificateDialogs;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.registry.ServiceRegistry;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.ContextUtils;
import com.jalnetor.commons.utils.DisplayUtils;
import com.jalnetor.commons.utils.ErrorUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.activity.AuthFailedDialog;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AccountUtils;
import com.elmelia.mailbox.MailboxLocator;
import com.elmelia.service.ConnectionMode;
import com.elmelia.service.ConnectionMonitor;
import com.elmelia.service.ConnectionStatus;

import java.net.SocketTimeoutException;

import javax.mail.AuthenticationFailedException;

public class ConnectionStatusView {
    private TextView statusText;
    private TextView connectButton;
    private String accountEmail;
    private View statusView;
    private EventBus2 connectionListener = new EventBus2();
    private MailboxLocator connectNowAction;
    private ServiceRegistry services;
    private HostActivity host;
    private Activity activity;
    private ConnectionMonitor connectionService;

    private static final String ELLIPSIS = "...";
    private static final String DOT = ".";
    private static final String COLON = ":";

    public ConnectionStatusView(String accountEmail, Activity activity, HostActivity host, int viewId) {
        this.accountEmail = accountEmail;
        this.activity = activity;
        this.host = host;
        services = ServiceLocator.getService(ServiceRegistry.class);
        connectionService = ConnectionMonitor.forEmail(accountEmail);
        connectNowAction = new MailboxLocator(accountEmail);
        // attachView must run before updateStatus, which writes to statusText and connectButton;
        // subscribing comes after attaching, so a refresh finds those fields set.
        attachView(host, activity.getLayoutInflater(), viewId);
        subscribe();
        updateStatus();
    }

    private void subscribe() {
        services.register(connectionListener, new ConnectionStatusListener(this));
    }

    protected void refresh() {
        // Goes through host.runOnUi instead of calling updateStatus directly, so the views are
        // changed on the UI thread whichever thread reported the account change.
        host.runOnUi(new RefreshRunnable(this));
    }

    final void updateStatus() {
        // Both views are hidden first, so an inactive status leaves the whole row hidden and each
        // branch turns on only what it needs.
        connectButton.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
        ConnectionStatus status = connectionService.getStatus();
        if (status.active) {
            statusView.setVisibility(View.VISIBLE);
            if (status.mode == ConnectionMode.Disconnected) {
                // Errors are checked in this order: authentication failure, certificate error, an
                // error that ErrorUtils.hasCause matches to SocketTimeoutException, and finally a
                // plain disconnected message naming the server.
                if (status.error instanceof AuthenticationFailedException) {
                    showAuthError(status);
                } else if (ErrorUtils.isCertificateError(status.error)) {
                    showRetryError(status);
                } else if (ErrorUtils.hasCause(status.error, SocketTimeoutException.class)) {
                    showTimeoutError(status);
                } else {
                    String text = Strings.disconnectedFormat();
                    // The text from Strings.disconnectedFormat is used as a String.format pattern,
                    // with the server's display string as its one argument.
                    text = String.format(text, DisplayUtils.toDisplayString(status.server));
                    setStatusText(text);
                    connectButton.setVisibility(View.VISIBLE);
                }
            } else if (status.mode == ConnectionMode.Connecting) {
                setStatusText(Strings.connectingText() + ELLIPSIS);
            } else if (status.mode == ConnectionMode.Connected) {
                setStatusText(Strings.connectedText() + DOT);
            } else if (status.mode == ConnectionMode.NoNetwork) {
                setStatusText(Strings.noNetworkText() + DOT);
                // The connect link is shown only for Disconnected and NoNetwork; Connecting and
                // Connected show text alone.
                connectButton.setVisibility(View.VISIBLE);
            } else {
                // Any mode other than the four handled here throws, rather than leaving the row
                // blank.
                throw new RuntimeException("Unexpected " + status.mode);
            }
        }
    }

    private void showAuthError(ConnectionStatus status) {
        // Clicking this link calls showErrorDetails with the status's error.
        LoginClickListener loginListener = new LoginClickListener(this, status);
        CommonHelper.setLinkText(statusText, Strings.authFailedLinkText(), loginListener);
        connectButton.setVisibility(View.VISIBLE);
    }

    private void showRetryError(ConnectionStatus status) {
        RetryClickListener tryAgainListener = new RetryClickListener(this, status);
        CommonHelper.setLinkText(statusText, Strings.retryLinkText(), tryAgainListener);
        connectButton.setVisibility(View.VISIBLE);
    }

    private void showTimeoutError(ConnectionStatus status) {
        ErrorDetailsClickListener clickListener = new ErrorDetailsClickListener(this, status);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpanUtils.appendClickable(sb, Strings.timeoutLinkText() + DOT, clickListener);
        // The clickable timeout text is followed by a space, the server's display string and
        // "...".
        sb.append(String.format(" %s...", DisplayUtils.toDisplayString(status.server)));
        setStatusText(sb);
        connectButton.setVisibility(View.VISIBLE);
    }

    protected void showErrorDetails(Exception error) {
        String title = Strings.errorDialogTitle() + COLON;
        // The dialog title is the error-title text followed by a colon.
        new AuthFailedDialog(activity, accountEmail, title, error).show();
    }

    protected void showCertificateError(Exception error) {
        String server = AccountUtils.findServerName(accountEmail);
        // The server name is looked up from the account email each time the dialog opens.
        CertificateDialogs.show3(activity, accountEmail, server);
    }

    protected void showErrorDialog(Exception error) {
        new AuthFailedDialog(activity, accountEmail, Strings.timeoutLinkText() + COLON, error).show();
    }

    private void attachView(HostActivity host, LayoutInflater localInflater, int viewId) {
        // The row is inflated with no parent, then added with explicit params: full width, with
        // height wrapping its content. The view found by viewId must be a LinearLayout, or the
        // cast throws.
        statusView = localInflater.inflate(R.layout.connection_status, null);
        LinearLayout parentView = (LinearLayout) host.findViewById(viewId);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        parentView.addView(statusView, lp);
        parentView.invalidate();
        statusText = (TextView) statusView.findViewById(R.id.text);
        connectButton = (TextView) statusView.findViewById(R.id.connect);
        CommonHelper.linkifyText(connectButton, new ConnectNowRunnable(this));
    }

    protected void connectNow() {
        Track.me("Diagnostic", "On connect now. %s", accountEmail);
        connectNowAction.connect(ContextUtils.current());
    }

    boolean isSameAccount(String targetEmail) {
        // Comparison ignores case, so account emails that differ only in letter case count as the
        // same account.
        return StringUtils.equalsIgnoreCase(targetEmail, accountEmail);
    }

    private void setStatusText(CharSequence text) {
        statusText.setText(text);
    }
}
