/*
 * Runs the web sign-in for Drive: login starts a background task and returns null at once, leaving
 * the result to the credentials' listener. The task opens the login page on the UI thread and
 * blocks on the context latch until an auth code arrives. It then shows a progress dialog,
 * exchanges the code for tokens, stores the account and reports success or failure back on the UI
 * thread. The HTTP client is closed in every outcome.
 */
package com.jalnetor.clouds.gdrive.actions;

import android.app.ProgressDialog;
import android.content.res.Resources;

import com.jalnetor.clouds.login.LoginHelper;
import com.jalnetor.clouds.config.CloudTypes;
import com.jalnetor.clouds.model.CloudAccount;
import com.jalnetor.clouds.model.LoginCredentials;
import com.jalnetor.clouds.model.tokens.TokenResponse;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.gdrive.GDriveUrls;
import com.jalnetor.clouds.gdrive.api.GDriveApi;
import com.jalnetor.clouds.gdrive.login2.LoginContext;
import com.jalnetor.clouds.gdrive.settings.GDriveConstants;
import com.jalnetor.clouds.utils.http.HtmlParser;
import com.jalnetor.clouds.utils.http.HttpClients;
import com.jalnetor.commons.threading.BackgroundTasks;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.pub.clouds.utils.http.HttpFactory;

import my.apache.http.client.methods.HttpPost;
import my.apache.http.entity.mime.MultipartEntity;

public class GDriveLoginHelper extends LoginHelper {
	/**
	 * Written by the UI-thread runnable in showProgress and read by the notify runnables. Both are
	 * posted in order from the same background thread, so dismissal runs after the dialog exists.
	 * It stays null if failure comes before showProgress.
	 */
	ProgressDialog progressDialog;

	public GDriveLoginHelper() {
		super(GDriveConstants.providerName);
	}

	@Override
	public CloudAccount login(final LoginCredentials credentials) throws CloudException {
		super.login(credentials);
		BackgroundTasks.execute(getClass(), new Runnable() {
			@Override
			public void run() {
				performLogin(credentials);
			}
		});
		return null;
	}

	private void performLogin(final LoginCredentials credentials) {
		try {
			LoginContext loginContext = new LoginContext(credentials.activity);
			loginContext.callback = credentials.listener;
			openLoginPage(loginContext);
			// The latch has count 1, so one countDown releases this thread; authCode must be set
			// before that countDown, which also makes it visible here.
			CollectionUtils.await(loginContext.latch);
			showProgress(credentials);
			CloudAccount account = exchangeCode(loginContext.authCode, credentials);
			credentials.accountHolder.setAccount(account);
			notifyLoggedIn(credentials, account);
		} catch (Exception e) {
			try {
				HttpClients.rethrow(e);
			} catch (Exception e2) {
				notifyLoginFailed(credentials, e);
			}
		} finally {
			closeClient();
		}
	}

	private void showProgress(final LoginCredentials credentials) {
		credentials.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog = new ProgressDialog(credentials.activity);
				progressDialog.setIndeterminate(true);
				int logInRes = LogInRes;
				String nameGDrive = CloudTypes.names[2];
				Resources resources = credentials.activity.getResources();
				String logIn = nameGDrive + " " + resources.getString(logInRes);
				progressDialog.setMessage(logIn);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		});
	}

	private void notifyLoggedIn(final LoginCredentials credentials, final CloudAccount account) {
		credentials.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null)
					progressDialog.dismiss();
				credentials.listener.onLogin(account);
			}
		});
	}

	private void notifyLoginFailed(final LoginCredentials credentials, final Exception e) {
		credentials.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null)
					progressDialog.dismiss();
				credentials.listener.onError(e, credentials.activity);
			}
		});
	}

	/**
	 * Posts the authorization code, client id and secret, the out-of-band redirect URI and the
	 * authorization_code grant to the token URL; OAuth requires this redirect URI to match the one
	 * used on the login page. The reply becomes a TokenResponse, then an account carrying the
	 * typed login and password.
	 */
	protected CloudAccount exchangeCode(String code, LoginCredentials credentials) throws Exception {
		String url = GDriveApi.getTokenUrl();
		HttpPost post = HttpFactory.post(url);
		MultipartEntity entity = HttpFactory.entity();
		HtmlParser.addPart(entity, "code", code);
		HtmlParser.addPart(entity, "client_id", GDriveConstants.apiKey);
		HtmlParser.addPart(entity, "client_secret", GDriveConstants.apiSecret);
		HtmlParser.addPart(entity, "redirect_uri", GDriveUrls.oobRedirectUri);
		HtmlParser.addPart(entity, "grant_type", "authorization_code");
		post.setEntity(entity);
		String s = getWebPage(post, url);
		TokenResponse tokenResponse = new TokenResponse(s);
		track("GDrive account: %s", tokenResponse);
		CloudAccount account = tokenResponse.toAccount(credentials.login, credentials.password);
		track("Login account: %s", account);
		return account;
	}

	private void openLoginPage(final LoginContext context) {
		context.activity.runOnUiThread(new LoginLauncher(this, context));
	}

	@Override
	protected String getUserAgent() {
		return GDriveConstants.userAgent;
	}
}
