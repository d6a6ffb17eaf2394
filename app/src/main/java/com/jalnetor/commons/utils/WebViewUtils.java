/*
 * Sets up WebView settings (zoom, overview mode, cache, network blocking) and loads HTML strings,
 * optionally with a progress bar. Each setting helper reads getSettings() and does nothing when it
 * is null. load and loadHtml attach the progress listener first and then call loadDataWithBaseURL,
 * so the bar is already connected when loading starts.
 */
package com.jalnetor.commons.utils;

import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.ZoomButtonsController;

import com.jalnetor.commons.diagnostic.Track;

public class WebViewUtils {

	private static final String modelXoom = "Xoom";
	private static final String modelAdr6300 = "ADR6300";

	public static void enableZoom(WebView webView, boolean zoomControlsVisible) {
		WebSettings settings = webView.getSettings();
		if (settings != null) {
			settings.setSupportZoom(true);
			// Built-in zoom controls are skipped on two device models, matched on Build.MODEL
			// ignoring case; those keep only setSupportZoom.
			if (!Build.MODEL.equalsIgnoreCase(modelAdr6300) && !Build.MODEL.equalsIgnoreCase(modelXoom)) {
				settings.setBuiltInZoomControls(true);
				if (zoomControlsVisible) {
					hideZoomControls(webView, settings);
				}
			}
		}
	}

	public static void enableOverviewMode(WebView webView) {
		WebSettings settings = webView.getSettings();
		if (settings != null) {
			settings.setLoadWithOverviewMode(true);
			settings.setUseWideViewPort(true);
		}
	}

	/**
	 * Full screen fits the page to the screen width.
	 */
	public static void applyFullScreen(WebView webView) {
		enableOverviewMode(webView);
	}

	public static void disableOverviewMode(WebView webView) {
		WebSettings settings = webView.getSettings();
		if (settings != null) {
			settings.setLoadWithOverviewMode(false);
			settings.setUseWideViewPort(false);
		}
	}

	public static void disableCache(WebView webView) {
		WebSettings settings = webView.getSettings();
		if (settings != null) {
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
	}

	public static void setBlockNetwork(WebView webView, boolean value) {
		WebSettings settings = webView.getSettings();
		if (settings != null) {
			settings.setBlockNetworkImage(value);
			settings.setBlockNetworkLoads(value);
		}
	}

	private static void hideZoomControls(WebView webView, WebSettings settings) {
		// setDisplayZoomControls only exists from API 11, so before that the controls' parent view
		// is found through reflection and hidden. Any failure there is only logged.
		if (AppVersion.getSdkVersion() < 11) {
			try {
				ZoomButtonsController zoomCtrl = (ZoomButtonsController) ReflectionUtils.invokePublicMethod(webView, "getZoomButtonsController");
				View zoomControls = (View) zoomCtrl.getZoomControls().getParent();
				zoomControls.setVisibility(View.GONE);
			} catch (Exception e) {
				Track.it(e);
			}
		} else
			settings.setDisplayZoomControls(false);
	}

	public static void attachProgressBar(WebView webView, final ProgressBar bar) {
		// Replaces any chrome client already set on the view.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);

				bar.setProgress(progress);
				// The bar hides only at exactly 100, when the page reports it has finished
				// loading.
				if (progress == 100)
					bar.setVisibility(View.GONE);
			}
		});
	}

	public static void load(String html, WebView webView, ProgressBar bar) {
		loadHtml(null, html, webView, bar);
	}

	public static void loadHtml(String url, String html, WebView webView, ProgressBar bar) {
		if (bar != null) {
			attachProgressBar(webView, bar);
		}

		// The html is passed as text/html in utf-8, with the given base URL (null from load) and
		// no history URL.
		webView.loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
	}
}
