/*
 * Runs an interactive dialog login: login() stores the request's LoginInfo, opens a subclass-built
 * LoginDialog and returns null at once, and the result arrives later through the inner callback.
 * Success and error are relayed to the request's account and AccountListener on the activity's UI
 * thread, and the stored request is then cleared; cancel clears it directly. Every callback reads
 * the params stored by login, so it must follow a login call.
 */
package com.jalnetor.clouds.login;

import android.app.Activity;

import com.jalnetor.clouds.CloudBase2;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.common.AccountListener;
import com.jalnetor.clouds.interfaces.LoginCallback2;
import com.jalnetor.clouds.model.CloudCredentials;
import com.jalnetor.clouds.model.LoginInfo;

abstract public class LoginCloud extends LoginProvider {
	/**
	 * Forwards dialog outcomes to the overridable onCancel, onSuccess and onError below.
	 */
	private final LoginCallback2 listener = new LoginCallback2() {
		@Override
		public void onCancel() {
			LoginCloud.this.onCancel();
		}

		@Override
		public void onSuccess(CloudCredentials info) {
			LoginCloud.this.onSuccess(info);
		}

		@Override
		public void onError(Exception exception) {
			LoginCloud.this.onError(exception);
		}
	};
	private LoginInfo params;

	public LoginCloud(String provider) {
		super(provider);
	}

	protected abstract LoginDialog createLoginDialog(Activity activity, LoginCallback2 callback);

	protected void onCancel() {
		params = null;
	}

	protected void onSuccess(final CloudCredentials account) {
		final AccountListener preference = params.preference;
		final CloudBase2 cloud = params.account;
		// Всегда выполним в UI-потоке!
		runOnUi(new Runnable() {
			@Override
			public void run() {
				cloud.setAccount(account);
				preference.onResult(account);
			}
		}, true);
	}

	protected void onError(final Exception exception) {
		final AccountListener preference = params.preference;
		final Activity activity = params.activity;
		// Всегда выполним в UI-потоке!
		runOnUi(new Runnable() {
			@Override
			public void run() {
				preference.onError(exception, activity);
			}
		}, true);
	}

	/**
	 * The runnable is skipped if the activity is finishing, but with clear set the finally block
	 * still drops params, so the request is released either way.
	 */
	protected void runOnUi(Runnable runnable, boolean clear) {
		try {
			if (params.activity.isFinishing()) {
				return;
			}
			params.activity.runOnUiThread(runnable);
		} finally {
			if (clear) {
				params = null;
			}
		}
	}

	@Override
	protected String getUserAgent() {
		return null;
	}

	@Override
	public CloudCredentials login(LoginInfo info) throws CloudException {
		super.login(info);
		params = info;
		LoginDialog dialog = createLoginDialog(info.activity, listener);
		dialog.show();
		return null;
	}
}
