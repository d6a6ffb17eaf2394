/*
 * Applies WebView settings for showing mail HTML: it turns off caching, sets up zoom, toggles
 * overview mode and loads HTML with an optional progress bar. Each settings helper does nothing
 * when getSettings returns null. Built-in zoom controls are enabled only on models outside a
 * two-entry list. Hiding the controls uses a reflective call below API 11 and the public setting
 * from 11 up.
 */
package com.jalnetor.commons.utils;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.ZoomButtonsController;

import com.jalnetor.commons.diagnostic.Track;

public class WebViewSettings {
	/**
	 * Compared case-insensitively against Build.MODEL by isSpecialModel.
	 */
	private static final String DEVICE_MODEL_ADR6300 = "ADR6300";
	private static final String DEVICE_MODEL_XOOM = "Xoom";

	public static void disableCache(WebView view) {
		WebSettings settings = view.getSettings();
		final int noCache = WebSettings.LOAD_NO_CACHE;
		if (settings != null) {
			settings.setCacheMode(noCache);
		}
	}

	public static void enableZoom(WebView view, boolean canZoom) {
		final WebSettings settings = view.getSettings();
		if (settings == null) {
			return;
		}
		// Zoom support is turned on for every device; only the built-in controls depend on the
		// model.
		settings.setSupportZoom(true);

		if (!isSpecialModel()) {
			settings.setBuiltInZoomControls(true);

			// When canZoom is true the built-in controls are enabled but their buttons hidden;
			// when false the buttons stay visible.
			if (canZoom) {
				hideZoomControls(view, settings);
			}
		}
	}

	private static boolean isSpecialModel() {
		if (Build.MODEL.equalsIgnoreCase(DEVICE_MODEL_ADR6300)) {
			return true;
		}

		if (Build.MODEL.equalsIgnoreCase(DEVICE_MODEL_XOOM)) {
			return true;
		}

		return false;
	}

	private static void hideZoomControls(WebView view, WebSettings settings) {
		// setDisplayZoomControls exists only from API 11, so older levels find the zoom buttons'
		// parent view through a reflective getZoomButtonsController call and hide it.
		if (AppVersion.getSdkVersion() < 11) {
			try {
				View controlsView = (View) ((ZoomButtonsController) ReflectUtils.invokeMethod(view,
						"getZoomButtonsController", new Object[0])).getZoomControls().getParent();
				controlsView.setVisibility(View.GONE);
			} catch (Exception e) {
				Track.it(e);
			}
		} else {
			settings.setDisplayZoomControls(false);
		}
	}

	public static void loadHtml(String html, WebView view, ProgressBar progress) {
		if (progress != null) {
			attachProgressListener(view, progress);
		}

		view.loadDataWithBaseURL("email://", html, "text/html", "utf-8", null);
	}

	private static void attachProgressListener(WebView view, final ProgressBar progress) {
		// Replaces any chrome client already set on the view.
		view.setWebChromeClient(new ProgressChromeClient(progress));
	}

	public static void enableOverview(WebView view) {
		WebSettings settings = view.getSettings();
		if (settings != null) {
			// Overview mode and wide viewport are switched together: both on here, and both off in
			// disableOverview.
			settings.setLoadWithOverviewMode(true);
			settings.setUseWideViewPort(true);
		}
	}

	public static void disableOverview(WebView view) {
		WebSettings settings = view.getSettings();
		if (settings != null) {
			settings.setLoadWithOverviewMode(false);
			settings.setUseWideViewPort(false);
		}
	}
}
