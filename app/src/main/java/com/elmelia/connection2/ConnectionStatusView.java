/*
 * Builds a status bar holding a status text and a connect-now link inside a container view, and
 * keeps it in step with this account's ConnectionMonitor. Monitor changes arrive as
 * FolderEventListener events on the shared EventBus. Each event for this account schedules refresh
 * on the host's ui runner, and refresh redraws from a fresh state snapshot. refresh first hides
 * everything, then shows the container only when the snapshot is visible, and picks the text from
 * the mode. A Disconnected mode is further split by error type into clickable auth, certificate or
 * timeout prompts that open detail dialogs. The connect-now link queues an ensure-connection
 * command through ServiceFacade.
 */
package com.elmelia.connection2;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.activity.UiHost;
import com.jalnetor.certificates.ui.CertificateChainLauncher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.spans.ClickSpan;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.TimeUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.activity.AuthFailedDialog;
import com.elmelia.checks.MailUtils;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.service.FolderEventListener;

import java.net.SocketTimeoutException;

import javax.mail.AuthenticationFailedException;

public class ConnectionStatusView {

    private static final String ELLIPSIS = "...";
    private static final String PERIOD = ".";
    private static final String COLON = ":";

    private String accountId;
    /**
     * Supplies the context, the target container lookup and the ui runner that redraws go through.
     */
    private UiHost parent;
    private EventBus notifier;
    private TextView statusText;
    private TextView connectButton;
    private ConnectionMonitor monitor;
    private Activity activity;
    /**
     * Passed to register so that this view's listener is registered under its own EventBus2
     * instance.
     */
    private EventBus2 eventBus = new EventBus2();
    private View container;
    private ServiceFacade connectionTracker;

    public ConnectionStatusView(final String accountId, final Activity activity, final UiHost parent, int containerId) {
        this.accountId = accountId;
        this.activity = activity;
        this.parent = parent;
        notifier = ServiceLocator.get(EventBus.class);
        // Shares the per-account monitor from the registry, so this view reads the same state that
        // reconnect logic updates.
        monitor = ConnectionMonitor.forAccount(accountId);
        connectionTracker = new ServiceFacade(accountId);

        // The view must exist before refresh, because refresh immediately touches statusText,
        // connectButton and container.
        buildView(parent, activity.getLayoutInflater(), containerId);

        registerListener();
        refresh();
    }

    // ----------------------------------------

    private void buildView(UiHost parent, LayoutInflater inflater, int containerId) {
        Context context = parent.getContext();

        LayoutBuilder containerBuilder;
        {
            // A horizontal row that holds the status text on the left and the connect-now link
            // after it.
            containerBuilder = LayoutBuilder.wrap(new LinearLayout(context)).orientation(LinearLayout.HORIZONTAL).backgroundColor(0xFFFCEAB0);
        }

        LayoutBuilder statusFieldBuilder;
        {
            statusFieldBuilder = LayoutBuilder.addChild(containerBuilder, new TextView(context));
            statusFieldBuilder.id(R.id.text);
            statusFieldBuilder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            statusFieldBuilder.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            statusFieldBuilder.textColor(ColorStateList.valueOf(0xFF000000));
            statusFieldBuilder.textStyle(Typeface.BOLD);
            statusFieldBuilder.paddingTop(DimensionUtils.dipToPx(12));
            statusFieldBuilder.paddingBottom(DimensionUtils.dipToPx(12));
            statusFieldBuilder.paddingLeft(DimensionUtils.dipToPx(6));
            statusFieldBuilder.paddingRight(DimensionUtils.dipToPx(0));
        }

        LayoutBuilder connectButtonBuilder;
        {
            connectButtonBuilder = LayoutBuilder.addChild(containerBuilder, new TextView(context));
            // The ids let the views be found again inside container once the builder has produced
            // it.
            connectButtonBuilder.id(R.id.connect);
            connectButtonBuilder.text(Strings.connectNow());
            connectButtonBuilder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            connectButtonBuilder.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            connectButtonBuilder.textStyle(Typeface.BOLD);
            connectButtonBuilder.autoLinkMask(15);
            connectButtonBuilder.paddingTop(DimensionUtils.dipToPx(12));
            connectButtonBuilder.paddingBottom(DimensionUtils.dipToPx(12));
            connectButtonBuilder.paddingLeft(DimensionUtils.dipToPx(16));
            connectButtonBuilder.paddingRight(DimensionUtils.dipToPx(20));
            connectButtonBuilder.singleLine(true);
        }

        container = containerBuilder.getView();

        // The containerId view must be a LinearLayout, otherwise this cast throws
        // ClassCastException.
        LinearLayout rootView = (LinearLayout) parent.findViewById(containerId);

        // android:layout_width="fill_parent" android:layout_height="wrap_content"
        rootView.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rootView.invalidate();

        // Looked up in container rather than the whole host, so duplicate ids elsewhere on the
        // screen cannot be picked up.
        statusText = (TextView) container.findViewById(R.id.text);
        connectButton = (TextView) container.findViewById(R.id.connect);

        // The link is wired through AppHelper's link listener rather than a plain click listener,
        // and it calls onConnectClicked.
        AppHelper.setLinkClickListener(connectButton, new Runnable() {
            public void run() {
                onConnectClicked();
            }
        });
    }

    private void showAuthPrompt(final ConnectionState state) {
        setActionLink(Strings.authenticationFailed(), new Runnable() {
            @Override
            public void run() {
                // Uses the error from the snapshot taken when the prompt was drawn, not the
                // monitor's current error.
                showErrorDetails(state.error);
            }
        });
    }

    private void setStatusText(CharSequence text) {
        statusText.setText(text);
    }

    private void setActionLink(String text, final Runnable action) {
        ClickSpan listener = new ClickSpan() {
            @Override
            public void onClick(View widget) {
                action.run();
            }
        };
        // The whole status text becomes a single clickable span. The connect button is shown
        // alongside it so the user can either inspect the error or retry.
        AppHelper.setClickableText(statusText, text, listener);
        connectButton.setVisibility(View.VISIBLE);
    }

    private boolean isForAccount(String anAccountId) {
        return StringUtils.equalsIgnoreCase(anAccountId, accountId);
    }

    private void showCertificatePrompt(final ConnectionState state) {
        setActionLink(Strings.certificateError(), new Runnable() {
            @Override
            public void run() {
                // The error captured in the snapshot is handed to showCertificateDialog.
                showCertificateDialog(state.error);
            }
        });
    }

    // ----------------------------------------

    private void registerListener() {
        EventBus eventBus = notifier;
        eventBus.register(this.eventBus, new FolderEventListener() {
            @Override
            public void onFolderEvent(String anAccountId) {
                // Events for other accounts are dropped. The match is case-insensitive, like
                // ConnectionMonitor's check.
                if (isForAccount(anAccountId)) {
                    onStateChanged();
                }
            }
        });
    }

    private void showTimeoutPrompt(final ConnectionState state) {
        ClickSpan listener = new ClickSpan() {
            @Override
            public void onClick(View widget) {
                showTimeoutDetails(state.error);
            }
        };
        SpannableStringBuilder spanned = new SpannableStringBuilder();
        // Only the timeout label and its period are clickable. The countdown that follows is plain
        // text.
        SpanUtils.append(spanned, Strings.connectionTimeout() + PERIOD, new Object[]{listener});
        // Example: a retryCountdown of 55 is rendered by TimeUtils.formatDuration(55), followed by
        // the ellipsis. The value is the last one ReconnectTask reported.
        spanned.append(String.format(" %s" + ELLIPSIS, TimeUtils.formatDuration(state.retryCountdown)));
        setStatusText(spanned);
        connectButton.setVisibility(View.VISIBLE);
    }

    private void refresh() {
        // Both views are reset to GONE first, so each branch below only has to turn on what it
        // needs.
        connectButton.setVisibility(View.GONE);
        container.setVisibility(View.GONE);
        ConnectionState state = currentState();

        // When the monitor does not want a connection, the bar stays hidden.
        if (!state.visible) {
            return;
        }

        container.setVisibility(View.VISIBLE);

        if (state.mode == ConnectionMode.Disconnected) {
            if (isIgnorable(state.error)) {
                return;
            }
            // Branch order matters. An auth failure is tested before certificate and timeout
            // checks, so an error matching several of them gets the auth prompt.
            if (state.error instanceof AuthenticationFailedException) {
                showAuthPrompt(state);
            } else if (ExceptionUtils2.isCertificateError(state.error)) {
                showCertificatePrompt(state);
            } else if (ExceptionUtils2.hasCause(state.error, SocketTimeoutException.class)) {
                showTimeoutPrompt(state);
            } else {
                // The generic fallback shows the retry countdown through the disconnectedRetryIn
                // format string.
                setStatusText(String.format(Strings.disconnectedRetryIn(), TimeUtils.formatDuration(state.retryCountdown)));
                connectButton.setVisibility(View.VISIBLE);
            }
        } else if (state.mode == ConnectionMode.Connecting) {
            setStatusText(Strings.connecting() + ELLIPSIS);
        } else if (state.mode == ConnectionMode.Connected) {
            setStatusText(Strings.connected() + PERIOD);
        } else if (state.mode == ConnectionMode.NoNetwork) {
            setStatusText(Strings.noNetwork() + PERIOD);
            connectButton.setVisibility(View.VISIBLE);
        } else {
            // Any ConnectionMode constant without a branch here fails loudly instead of leaving
            // the bar blank.
            throw new RuntimeException("Unexpected " + state.mode);
        }

    }

    private boolean isIgnorable(Exception error) {
        return false;
    }

    private ConnectionState currentState() {
        return this.monitor.getState();
    }

    // ----------------------------------------

    protected void onStateChanged() {
        // Events can arrive on the ReconnectTask countdown thread, so the redraw is handed to the
        // host's ui runner.
        parent.ui(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    protected void showErrorDetails(Exception error) {
        new AuthFailedDialog(activity, accountId, Strings.authenticationErrorTitle() + COLON, error).show();
    }

    protected void onConnectClicked() {
        Track.me("Diagnostic", "On connect now. %s", accountId);
        // Queues the command without waiting for a result. The bar only changes when the monitor
        // later raises a change event.
        connectionTracker.addTaskNoCallback(CommandFactory.ensureConnection());
    }

    protected void showCertificateDialog(Exception error) {
        // The certificate screen receives the account id together with its MailUtils.encodeText
        // form.
        String pushhubKey = MailUtils.encodeText(accountId);
        CertificateChainLauncher.show(activity, accountId, pushhubKey);
    }

    protected void showTimeoutDetails(Exception error) {
        // Reuses the dialog that auth errors open, titled with the timeout label, so the user can
        // inspect the exception.
        new AuthFailedDialog(activity, accountId, Strings.connectionTimeout() + COLON, error).show();
    }
}
