/*
 * Dialog that shows one message full screen in a WebView with no title bar. The message and the
 * fit-to-screen flag are fixed at construction. onCreate finds the WebView, turns on overview mode
 * when the flag is set, and loads the message, honoring the shared hide-zoom-buttons preference.
 */
package com.elmelia.activity.messageactivity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.jalnetor.commons.utils.ViewUtils;
import com.jalnetor.commons.utils.WebViewSettings;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.LayoutIds;
import com.elmelia.MessageInfo;
import com.elmelia.ViewIds;
import com.elmelia.preferences.Preferences;

public class FullScreenMessageDialog extends Dialog {

	private final FullScreenViews views = new FullScreenViews();

	private MessageInfo message;
	private boolean fitToScreen;

	public FullScreenMessageDialog(Context context, MessageInfo message, boolean fitToScreen) {
		super(context);
		// The theme is set on the dialog's context in the constructor, before onCreate inflates
		// any view.
		getContext().setTheme(android.R.style.Theme_Light);

		this.message = message;
		this.fitToScreen = fitToScreen;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this call has to come
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.full_screen_mode);

		try {
			findViews();

			if (fitToScreen) {
				WebViewSettings.enableOverview(views.webView);
			}

			ViewUtils.loadMessage(getContext(), message, views.webView, Preferences.getShared().hideZoomButtons);
		} catch (Exception e) {
			ErrorActivity.show(getContext(), e);
		}
	}

	private void findViews() {
		views.webView = (WebView) findViewById(ViewIds.web_view);
	}

}
