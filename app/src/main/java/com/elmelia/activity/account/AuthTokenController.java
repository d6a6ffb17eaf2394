/*
 * Drives an auth-token field. A status label offers a refresh that asks AccountManager for a token
 * for the account named by getAuthType(), and a worker thread waits for the answer. Back on the UI
 * thread the token shows as a delete chip and the manual panel hides. The held token and two
 * observable flags are shared state: tokenPresent drives a tag flag on the field, and authEnabled
 * decides whether the panel shows while no token is held.
 */
package com.elmelia.activity.account;

import static com.jalnetor.commons.utils.CommonHelpers.goneAll;
import static com.jalnetor.commons.utils.CommonHelpers.isNotNullOrEmpty;
import static com.jalnetor.commons.utils.CommonHelpers.isNullOrEmptyString;
import static com.jalnetor.commons.utils.CommonHelpers.setInputTypeSafe;
import static com.jalnetor.commons.utils.CommonHelpers.setTextIfChanged;
import static com.jalnetor.commons.utils.CommonHelpers.showAll;

import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.DimensionUtils;
import com.elmelia.GoogleAccounts;
import com.elmelia.ObservableValue;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.activity.AboutActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.helpers.AppHelper;

import java.util.Observable;
import java.util.Observer;

public abstract class AuthTokenController {
	/**
	 * Width of the delete chip: 48dp converted to pixels once per controller.
	 */
	private final int chipWidth = DimensionUtils.dipToPx(48);

	private MdActivity activity;
	private View tokenPanel;
	private TextView statusLabel;
	private View helpButton;
	private EditText tokenField;
	private ObservableValue<Boolean> tokenPresent;
	private String token;
	private ObservableValue<Boolean> authEnabled;

	public AuthTokenController(MdActivity activity, View tokenPanel, TextView statusLabel, View helpButton, EditText tokenField, ObservableValue<Boolean> tokenPresentMonitor, String initialToken, ObservableValue<Boolean> authEnabled) {
		this.activity=activity;
		this.tokenPanel = tokenPanel;
		this.statusLabel = statusLabel;
		this.helpButton = helpButton;
		this.tokenField = tokenField;

		this.tokenPresent = tokenPresentMonitor;
		this.authEnabled = authEnabled;

		// Only installs the refresh note on the label; no token is requested until its runnable is
		// called.
		scheduleRefresh();

		// Tapping the chip icon undoes showToken: the panel comes back, the field is editable as
		// text, the chip toggle is off, the token is dropped and tokenPresent is false.
		AppHelper.setImageSpanClickListener(tokenField, new Runnable() {
			@Override
			public void run() {
				showAll(tokenPanel);
				setInputTypeSafe(tokenField, InputType.TYPE_CLASS_TEXT);
				AppHelper.setToggleState(tokenField, false);
				token = null;
				AuthTokenController.this.tokenPresent.setValue(false);
			}
		});

		// Sets the starting view state, since the observers added below react only to later
		// changes.
		setToken(initialToken);
		
		authEnabled.addObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				// With auth enabled the panel shows only while no token is held; with auth
				// disabled it is always hidden.
				if (AuthTokenController.this.authEnabled.getValue()) {
					if (isNullOrEmptyString(token)) {
						showAll(AuthTokenController.this.tokenPanel);
					} else {
						goneAll(AuthTokenController.this.tokenPanel);
					}
				} else {
					goneAll(AuthTokenController.this.tokenPanel);
				}
			}
		});

		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AboutActivity.startWithTitle(activity, Strings.authTokenHelpTitle(), R.raw.help_about_auth_token);
			}
		});

		this.tokenPresent.addObserver(new Observer() {

			@Override
			public void update(Observable observable, Object data) {
				if (AuthTokenController.this.tokenPresent.getValue()) {
					AppHelper.setTagFlag(AuthTokenController.this.tokenField, false);
				} else {
					AppHelper.setTagFlag(AuthTokenController.this.tokenField, true);
				}
			}
		});
	}

	/**
	 * Latest pending request, kept so cancelRequest can cancel it; each requestToken call replaces
	 * it.
	 */
	private AccountManagerFuture<Bundle> tokenFuture;

	/**
	 * Runs on the worker thread, and the token goes to showToken on the UI thread because
	 * showToken changes views.
	 */
	private void handleTokenFuture(final AccountManagerFuture<Bundle> future) {
		try {
			String token = GoogleAccounts.getAuthTokenResult(future);

			final String final_token = token;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToken(final_token);
				}
			});

		} catch (Exception ex) {
			Track.it(ex);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}

	private void runInBackground(Runnable runnable) {
		ThreadUtils.startThread(AuthTokenController.class, runnable);
	}

	private void runOnUiThread(Runnable runnable) {
		activity.ui(runnable);
	}

	private void scheduleRefresh() {
		Runnable refreshRunnable = new Runnable() {
			@Override
			public void run() {
				requestToken();
			}
		};

		AppHelper.showAuthTokenNote(statusLabel, refreshRunnable);
	}

	private void requestToken() {
		statusLabel.setText(Strings.checkingAuthToken());
		AccountManager manager = GoogleAccounts.getAccountManager();
		// Requests the token for the account whose name getAuthType() returns, and stores the
		// future before the worker starts.
		final AccountManagerFuture<Bundle> future = tokenFuture = GoogleAccounts.requestAuthToken(manager, GoogleAccounts.getAccountByName(getAuthType()), activity);
		runInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					handleTokenFuture(future);
				} finally {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							scheduleRefresh();
						}
					});
				}
			}
		});
	}

	protected abstract String getAuthType();

	public void setToken(String token) {
		if (isNotNullOrEmpty(token)) {
			showToken(token);
		} else {
			if (authEnabled.getValue()) {
				showAll(tokenPanel);
			} else {
				goneAll(tokenPanel);
			}
		}
	}

	public void cancelRequest() {
		if (tokenFuture != null) {
			tokenFuture.cancel(true);
		}
	}

	protected void showToken(String token) {
		// The token is stored before tokenPresent is set, so observers of the flag can already
		// read it through getToken.
		this.token = token;
		tokenPresent.setValue(true);

		ImageSpan span = AppHelper.createTextIconSpan("Authentication Token", DimensionUtils.dipToPx(8), chipWidth, R.drawable.chip_delete);

		SpannableStringBuilder text = new SpannableStringBuilder();
		SpanUtils.replaceSpans(text, "{token}", span);
		AppHelper.setToggleState(tokenField, true);
		setTextIfChanged(tokenField, text);
		// TYPE_NULL stops the field from taking typed text, so the chip cannot be edited.
		setInputTypeSafe(tokenField, InputType.TYPE_NULL);
		goneAll(tokenPanel);
	}

	public String getToken() {
		return token;
	}
}
