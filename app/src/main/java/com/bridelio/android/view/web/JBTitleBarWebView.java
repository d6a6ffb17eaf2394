/*
 * Adapts TitleBarWebView to the WebViewClassic title-bar delegate, reporting the title bar's
 * height and, on API 16 and up, dropping scrollTo calls while the classic provider is not sending
 * scroll events.
 */
package com.bridelio.android.view.web;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClassic;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ReflectionUtils;

public class JBTitleBarWebView extends TitleBarWebView implements WebViewClassic.TitleBarDelegate {

	public JBTitleBarWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public JBTitleBarWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JBTitleBarWebView(Context context) {
		super(context);
	}

	@Override
	public void onSetEmbeddedTitleBar(View paramView) {
	}

	@Override
	public int getTitleHeight() {
		// With no title bar the reported height is 0.
		return mTitleBar != null ? mTitleBar.getHeight() : 0;
	}

	@Override
	public void scrollTo(int x, int y) {
		if (Build.VERSION.SDK_INT >= 16) {
			// Ignore the scroll while WebViewClassic is not sending scroll events
			try {
				// Reads WebView's private mProvider, then that provider's mSendScrollEvent, by
				// reflection.
				Object mProvider = ReflectionUtils
						.getFieldValue(WebView.class, this, "mProvider");
				Object mSendScrollEvent = ReflectionUtils.getFieldValue(
						Class.forName("android.webkit.WebViewClassic"),
						mProvider, "mSendScrollEvent");

				if (!((Boolean) mSendScrollEvent))
					return;
			} catch (Exception ex) {
				// Any reflection failure, such as a missing class or field or a failed cast, is
				// logged and the scroll goes ahead.
				Track.it(ex);
			}
		}

		super.scrollTo(x, y);
	}

}
