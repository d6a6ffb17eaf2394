/*
 * Runs the OneDrive sign-in. login builds a LiveAuthClient with the account's event listener and
 * opens its login dialog, injecting a script handler that reports the typed username. It returns
 * null at once, and the outcome arrives later through _authListener. That listener moves the
 * success or error handler onto the activity's UI thread, where it closes the dialog and reports
 * to the login preference, then clears the login data, callback and client. login must run first,
 * because it sets the fields that both callbacks read.
 */
package com.jalnetor.clouds.onedrive.helpers;

import android.app.Dialog;
import android.content.DialogInterface;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.interfaces.LoginDataListener;
import com.jalnetor.clouds.login.LoginProvider;
import com.jalnetor.clouds.login.WebCloudJavaScriptHandler;
import com.jalnetor.clouds.model.CloudCredentials;
import com.jalnetor.clouds.model.LoginInfo;
import com.jalnetor.clouds.onedrive.OneDriveCloudStorage;
import com.jalnetor.clouds.onedrive.auth.AuthListener;
import com.jalnetor.clouds.onedrive.config.OneDriveConstants;
import com.jalnetor.clouds.onedrive.config.OneDriveKeys;
import com.jalnetor.clouds.onedrive.entity.OneDriveCloudAccount;
import com.jalnetor.clouds.onedrive.entity.OneDriveJavaScriptEntity;
import com.jalnetor.clouds.onedrive.interfaces.OneDriveEventsListener;
import com.jalnetor.clouds.onedrive.utils.OneDriveUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;

import java.util.Set;

public class OneDriveLoginer extends LoginProvider {
	private LiveAuthClient _client;
	/**
	 * Both callbacks clear state in finally, so the fields are reset even when the handler throws;
	 * each login call serves one sign-in.
	 */
	private LiveAuthListener _authListener = new AuthListener() {
		private void clear() {
			_loginData = null;
			_callback = null;
			_client = null;
		}

		@Override
		protected void onAuthErrorInternal(final LiveAuthException exception) {
			// An error that arrives after the state was cleared is ignored.
			if (_loginData != null) {
				_loginData.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							onOneDriveAuthError(exception);
						} finally {
							clear();
						}
					}
				});
			}
		}

		@Override
		protected void onAuthCompleteInternal(final LiveStatus status, final LiveConnectSession session, final Object userState) {
			_loginData.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						onOneDriveAuthComplete(status, session);
					} finally {
						clear();
					}
				}
			});
		}
	};
	private LoginInfo _loginData;
	private OneDriveEventsListener _callback;
	/**
	 * Takes values from the page script in the login dialog. Only the login is kept, as the
	 * username later given to the new account; the password field is set to null.
	 */
	private final LoginDataListener onGetLoginDataListener = new LoginDataListener() {
		@Override
		public void onGetLoginData(String login, String password) {
			if (_loginData != null) {
				_loginData.username = login;
				_loginData.password = null;
			}
		}
	};
	private Dialog _dialog;
	/**
	 * Drops the dialog reference however the dialog is dismissed, so closeDialog will not dismiss
	 * it a second time.
	 */
	private final DialogInterface.OnDismissListener onDismissLoginDialogListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			_dialog = null;
		}
	};

	public OneDriveLoginer() {
		super("OneDrive");
	}

	@Override
	public CloudCredentials login(LoginInfo loginData) throws CloudException {
		super.login(loginData);
		_loginData = loginData;
		// The account must be a OneDriveCloudStorage, since its callback later turns the session
		// into cookies.
		_callback = ((OneDriveCloudStorage) loginData.account).getCallback();
		_client = new LiveAuthClient(loginData.activity, OneDriveKeys.ApiKey, _callback);
		OneDriveJavaScriptEntity entity = new OneDriveJavaScriptEntity();
		entity.name = "Android";
		// The handler is exposed to the page script under the name "Android", and getLoginJs
		// supplies the script.
		entity.object = new WebCloudJavaScriptHandler(onGetLoginDataListener);
		entity.js = OneDriveUtils.getLoginJs();
		_dialog = _client.login(loginData.activity, OneDriveConstants.SCOPES, _authListener, entity);
		_dialog.setOnDismissListener(onDismissLoginDialogListener);
		// Null means the result is still pending; it is delivered later through
		// preference.onResult.
		return null;
	}

	private void closeDialog() {
		if (_dialog != null) {
			_dialog.dismiss();
			_dialog = null;
		}
	}

	/**
	 * Обратный вызов после авторизации в OneDrive.
	 */
	private void onOneDriveAuthComplete(LiveStatus status, LiveConnectSession session) {
		OneDriveCloudAccount cc = null;
		// Any status other than CONNECTED creates no account, so only the dialog is closed and
		// nothing is reported.
		if (status == LiveStatus.CONNECTED) {
			Set<String> cookies = _callback.onConnect(_client, session);
			OneDriveCloudAccount account = cc = new OneDriveCloudAccount(_loginData.username);
			cc.cookies = cookies;
			// The account's token field stores the session's refresh token.
			cc.token = session.getRefreshToken();
			_loginData.account.setAccount(account);
		}
		closeDialog();
		if (cc != null) {
			_loginData.preference.onResult(cc);
		}
	}

	/**
	 * Обратный вызов при ошибке авторизации в OneDrive.
	 */
	private void onOneDriveAuthError(LiveAuthException exception) {
		closeDialog();
		// An "access_denied" error is not reported; every other error goes to preference.onError.
		if (!CommonHelpers.equalsNullable((Object) exception.getError(), (Object) "access_denied"))
			_loginData.preference.onError(exception, _loginData.activity);
	}

	@Override
	protected String getUserAgent() {
		return OneDriveKeys.UserAgent;
	}
}
