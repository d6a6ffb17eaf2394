package com.jalnetor.clouds.box.login;

import android.app.Activity;
import android.net.Uri;

import com.jalnetor.clouds.auth.TokenResponse;
import com.jalnetor.clouds.box.BoxUrls;
import com.jalnetor.clouds.box.config.BoxConstants;
import com.jalnetor.clouds.interfaces.LoginCallback;
import com.jalnetor.clouds.interfaces.LoginCallback2;
import com.jalnetor.clouds.login.LoginDialog;
import com.jalnetor.clouds.login.LoginWebViewClient;
import com.jalnetor.clouds.model.CloudCredentials;
import com.jalnetor.clouds.upload.ResponseUtils;
import com.jalnetor.clouds.utils.http.HttpRequestFactory;

import my.apache.http.client.methods.HttpPost;
import my.apache.http.entity.mime.MultipartEntity;
import my.apache.http.impl.client.DefaultHttpClient;

/**
 * Box's sign-in page: the page the grant is sent back to carries a code, which is traded for the
 * account's tokens at Box's token address.
 */
public class BoxLoginDialog extends LoginDialog {

	public BoxLoginDialog(Activity activity, LoginCallback2 listener) {
		super(activity, listener);
	}

	@Override
	protected String getStartUrl() {
		return BoxUrls.authorizeUrl + "?response_type=code&client_id=" + BoxConstants.apiKey;
	}

	@Override
	protected LoginWebViewClient createClient(LoginCallback callback) {
		return new LoginWebViewClient(callback) {
			/** The typed login and password go to the page's "Android" object when its form is sent. */
			@Override
			protected String getScript() {
				return "document.addEventListener('submit', function() {"
						+ " var l = document.querySelector('input[type=email],input[type=text]');"
						+ " var p = document.querySelector('input[type=password]');"
						+ " Android.onLogin(l ? l.value : '', p ? p.value : ''); }, true);";
			}

			@Override
			protected boolean onPageLoaded(LoginCallback callback, String url) {
				if (Uri.parse(url).getQueryParameter("code") == null)
					return false;
				callback.onLoginUrl(url);
				return true;
			}
		};
	}

	@Override
	protected CloudCredentials createAccount(String url) throws Exception {
		HttpPost post = HttpRequestFactory.createPost(BoxUrls.tokenUrl);
		MultipartEntity form = HttpRequestFactory.createMultipartEntity();
		ResponseUtils.addPart(form, "grant_type", "authorization_code");
		ResponseUtils.addPart(form, "code", Uri.parse(url).getQueryParameter("code"));
		ResponseUtils.addPart(form, "client_id", BoxConstants.apiKey);
		ResponseUtils.addPart(form, "client_secret", BoxConstants.apiSecret);
		post.setEntity(form);
		return new TokenResponse(ResponseUtils.readBody(new DefaultHttpClient().execute(post))).toAccount();
	}
}
