/*
 * Runs the web login on a background thread: login starts the thread and returns null at once, so
 * credentials arrive only through the preference callback. runLogin shows an auth dialog on the UI
 * thread and blocks on the login state's latch until the dialog supplies the code. It then shows a
 * progress dialog and posts the code to the token URL for a TokenResponse. The credentials are
 * stored on the account and passed to onResult; dialog work is posted to the activity's UI thread,
 * and the HTTP client is closed in every case.
 */
package com.jalnetor.clouds.gdrive.helpers;

import static com.jalnetor.clouds.utils.http.HttpCalls.logError;
import static com.jalnetor.clouds.utils.http.HttpRequestFactory.createMultipartEntity;
import static com.jalnetor.clouds.utils.http.HttpRequestFactory.createPost;
import static com.jalnetor.clouds.upload.ResponseUtils.addPart;
import static com.jalnetor.commons.threads.ThreadUtils.startThread;
import static com.jalnetor.commons.utils.CommonHelpers.awaitLatch;

import android.app.ProgressDialog;

import com.jalnetor.clouds.config.CloudTypes;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.gdrive.settings.GDriveConstants;
import com.jalnetor.clouds.gdrive.login.GDriveLoginState;
import com.jalnetor.clouds.gdrive.client.ui.AuthDialog;
import com.jalnetor.clouds.gdrive.utils.GDriveUrls;
import com.jalnetor.clouds.login.LoginProvider;
import com.jalnetor.clouds.model.CloudCredentials;
import com.jalnetor.clouds.model.LoginInfo;
import com.jalnetor.clouds.auth.TokenResponse;

import my.apache.http.client.methods.HttpPost;
import my.apache.http.entity.mime.MultipartEntity;

public class LoginHelper2 extends LoginProvider {

	/**
	 * Set on the UI thread by showProgress and read by both notify callbacks; it is still null if
	 * login fails before showProgress ran, hence their null checks.
	 */
	private ProgressDialog progressDialog;

	public LoginHelper2() {
		super("GDrive");
	}

	private void notifySuccess(final LoginInfo aInfo, final CloudCredentials aAccount) {
		aInfo.activity.runOnUiThread(new Runnable() {
			public void run() {
				if (progressDialog != null)
					progressDialog.dismiss();
				aInfo.preference.onResult(aAccount);
			}
		});
	}

	private void notifyFailure(final LoginInfo aInfo, final Exception e) {
		aInfo.activity.runOnUiThread(new Runnable() {
			public void run() {
				if (progressDialog != null)
					progressDialog.dismiss();
				aInfo.preference.onError(e, aInfo.activity);
			}
		});
	}

	private void showProgress(final LoginInfo aInfo) {
		aInfo.activity.runOnUiThread(new Runnable() {
			public void run() {
				progressDialog = new ProgressDialog(aInfo.activity);
				progressDialog.setIndeterminate(true);
				// Uses index 2 of CloudTypes.names, the same id GDriveInfo and GDriveCloudInfo
				// use, followed by the LogInRes string.
				String message = CloudTypes.names[2] + " " + aInfo.activity.getResources().getString(LogInRes);
				progressDialog.setMessage(message);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		});
	}

	private void showAuthDialog(final GDriveLoginState aState) {
		aState.activity.runOnUiThread(new Runnable() {
			public void run() {
				String s = GDriveUrls.getAuthUrl();
				AuthDialog auth = new AuthDialog(aState, s);
				auth.show();
			}
		});
	}

	/**
	 * Sends code, client id and secret, the out-of-band redirect URI and grant type
	 * authorization_code as multipart parts; TokenResponse throws if the reply fails its check.
	 */
	protected CloudCredentials exchangeCode(GDriveLoginState aState) throws Exception {

		String tokenUrl = GDriveUrls.getTokenUrl();
		HttpPost post = createPost(tokenUrl);
		MultipartEntity part = createMultipartEntity();
		addPart(part, "code", aState.code);
		addPart(part, "client_id", GDriveConstants.apiKey);
		addPart(part, "client_secret", GDriveConstants.apiSecret);
		addPart(part, "redirect_uri", "urn:ietf:wg:oauth:2.0:oob");
		addPart(part, "grant_type", "authorization_code");
		post.setEntity(part);
		String json = getWebPage(post, tokenUrl);
		TokenResponse tokenResponse = new TokenResponse(json);
		track("GDrive account: %s", tokenResponse);
		// The state's id fills the pin argument, so path and id end up as the credentials' path
		// and pin.
		CloudCredentials aCredentials = tokenResponse.toAccount(aState.path, aState.id);
		track("Login account: %s", aCredentials);
		return aCredentials;
	}

	protected void runLogin(final LoginInfo aInfo) {
		try {
			final GDriveLoginState state = new GDriveLoginState(aInfo.activity);
			state.callback = aInfo.preference;
			showAuthDialog(state);
			// Waits until the auth dialog has delivered the code.
			awaitLatch(state.latch);
			showProgress(aInfo);
			CloudCredentials credentials = exchangeCode(state);
			aInfo.account.setAccount(credentials);
			notifySuccess(aInfo, credentials);
		} catch (Exception e) {
			try {
				logError(e);
			} catch (Exception e2) {
				notifyFailure(aInfo, e);
			}
		} finally {
			// Closes the HTTP client after both success and failure.
			closeClient();
		}
	}

	@Override
	protected String getUserAgent() {
		return GDriveConstants.userAgent;
	}

	@Override
	public CloudCredentials login(final LoginInfo info) throws CloudException {
		super.login(info);
		startThread(getClass(), new Runnable() {
			public void run() {
				runLogin(info);
			}
		});
		// Null means the result is delivered later through onResult or onError.
		return null;
	}
}
