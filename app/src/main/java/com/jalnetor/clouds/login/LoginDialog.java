/*
 * Shows a login web page in a dialog and turns its outcome into one LoginCallback2 result. Setup
 * wires a subclass WebViewClient to the inner loginCallback, exposes a bridge named Android that
 * keeps the first credentials the page reports, and loads the start URL. When the client reports a
 * login URL, createAccount runs on a worker thread; success, error, cancel or dismiss goes to the
 * listener before close() dismisses the dialog and nulls the activity, after which every callback
 * does nothing.
 */
package com.jalnetor.clouds.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.jalnetor.clouds.interfaces.LoginCallback;
import com.jalnetor.clouds.interfaces.LoginCallback2;
import com.jalnetor.clouds.interfaces.LoginDataListener;
import com.jalnetor.clouds.model.CloudCredentials;
import com.jalnetor.clouds.utils.common.WebUtils;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ContextThemes;
import com.jalnetor.commons.utils.WebViewUtils;

public abstract class LoginDialog extends Dialog {

	private Activity activity;
	private LoginCallback2 listener;
	private String username, password;
	private LoginViews views;

	public LoginDialog(Activity activity, LoginCallback2 listener) {
		super(ContextThemes.createDialogContext(activity));
		requestWindowFeature(Window.FEATURE_NO_TITLE); // This method is only valid before <code>setContentView</code> and <code>addContentView</code> are called.
		this.activity = activity;
		this.listener = listener;
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// activity is null once close() has run and the outcome was reported, so a late
				// dismiss adds no second cancel.
				if (LoginDialog.this.activity == null) {
					return;
				}
				LoginDialog.this.listener.onCancel();
				close();
			}
		});
		// createView calls setContentView, so it has to run after requestWindowFeature above.
		this.views = createView(activity, listener);
		setupViews(activity, views);
	}

	/**
	 * The default throws, so login(url) reports an error through onError unless a subclass
	 * overrides this to build credentials from the URL.
	 */
	protected CloudCredentials createAccount(String url) throws Exception {
		throw new RuntimeException("NotImplementedException");
	}

	final private LoginDataListener loginDataListener = new LoginDataListener() {
		@Override
		public void onGetLoginData(String username, String password) {
			Track.me("Protocol", "Catch email: %s", username);
			// Only the first reported credentials are kept; later reports from the page are
			// ignored.
			if (LoginDialog.this.username == null) {
				LoginDialog.this.username = username;
				LoginDialog.this.password = password;
			}
		}
	};

	final private LoginCallback loginCallback = new LoginCallback() {
		@Override
		public void onCancel() {
			if (activity == null) {
				return;
			}
			// Сначала сообщим клиенту, а потом закроем Activity с WebView
			listener.onCancel();
			close();
		}

		@Override
		public void onSuccess(CloudCredentials account) {
			if (activity == null) {
				return;
			}
			// Credentials captured by the page script are copied in; they stay null if the script
			// never called onLogin.
			account.username = username;
			account.password = password;
			// Сначала сообщим клиенту, а потом закроем Activity с WebView
			listener.onSuccess(account);
			close();
		}

		@Override
		public void onError(Exception exception) {
			if (activity == null) {
				return;
			}
			// Сначала сообщим клиенту, а потом закроем Activity с WebView
			listener.onError(exception);
			close();
		}

		@Override
		public void onLoginUrl(String url) {
			if (activity == null) {
				return;
			}
			views.showWebView();
			login(url);
		}
	};

	protected LoginViews createView(Activity parentActivity, LoginCallback2 callback) {
		View root = CommonHelpers.getLayoutInflater((Context) parentActivity).inflate(LoginIds.layouts.layout, null);
		setContentView(root);
		return new LoginViews(root);
	}

	protected abstract LoginWebViewClient createClient(LoginCallback callback);

	protected abstract String getStartUrl();

	protected void setupViews(Activity activity, LoginViews v) {
		WebUtils.clearCookies(activity);
		v.webView.setWebViewClient(createClient(loginCallback));
		WebViewUtils.attachProgressBar(v.webView, v.progressBar);
		v.webView.getSettings().setJavaScriptEnabled(true);
		v.webView.addJavascriptInterface(new WebCloudJavaScriptHandler(loginDataListener), "Android");
		v.webView.loadUrl(getStartUrl());
	}

	protected void close() {
		if (activity == null) {
			return;
		}
		setOnDismissListener(null);
		listener = null;
		if (activity.isFinishing() == false) {
			// dismiss() is posted to the UI thread because close() is also reached from the worker
			// thread started in login().
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			});
		}
		activity = null;
	}

	protected void login(final String url) {
		ThreadUtils.startThread(getClass(), new Runnable() {

			@Override
			public void run() {
				try {
					CloudCredentials account = createAccount(url);
					loginCallback.onSuccess(account);
				} catch (Throwable e) {
					// Throwables that are not Exceptions are wrapped in a RuntimeException, since
					// the callback only accepts Exception.
					if (e instanceof Exception)
						loginCallback.onError((Exception) e);
					else
						loginCallback.onError(new RuntimeException(e));
				}
			}
		});
	}
}
