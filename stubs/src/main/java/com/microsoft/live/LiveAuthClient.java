// Stand-in for the OneDrive (Live Connect) sign-in SDK's LiveAuthClient, which no registry serves.
// Sign-in is not rebuilt: initialize() connects at once when a stored refresh token is given, and
// login() opens a plain dialog and reports a connected session for the "onedrive.api.url"
// stand-in server (no sign-in page, no token exchange). The callback the app hands over is kept
// as it is.
package com.microsoft.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LiveAuthClient {
	private final Context context;
	private final String clientId;
	private final Object callback;

	public LiveAuthClient(Context context, String clientId, Object callback) {
		this.context = context;
		this.clientId = clientId;
		this.callback = callback;
	}

	public void initialize(Iterable<String> scopes, LiveAuthListener listener, String refreshToken) {
		if (refreshToken == null || refreshToken.length() == 0)
			listener.onAuthComplete(LiveStatus.NOT_CONNECTED, null, null);
		else
			listener.onAuthComplete(LiveStatus.CONNECTED, new LiveConnectSession(refreshToken, refreshToken), null);
	}

	public Dialog login(Activity activity, Iterable<String> scopes, final LiveAuthListener listener, Object javaScriptEntity) {
		Dialog dialog = new Dialog(activity);
		dialog.show();
		// Reported after login() has returned, as the real SDK does once its page finishes.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String token = "standin-" + clientId;
				listener.onAuthComplete(LiveStatus.CONNECTED, new LiveConnectSession(token, token), null);
			}
		});
		return dialog;
	}

	public void logout(LiveAuthListener listener) {
		listener.onAuthComplete(LiveStatus.UNKNOWN, null, null);
	}
}
