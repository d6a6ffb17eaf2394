/*
 * Blocks a WebView's network loads until the user allows them, and shows a bar when something was
 * blocked. The installed WebViewClient lets data: URLs load normally, and every URL once
 * networkAllowed is true; otherwise it returns an empty response and sets networkResourcesFound. A
 * listener on that flag moves to the UI thread and recomputes bar visibility, as showImages does
 * after it lifts the block. The two observables carry the state shared between the request
 * callback and the UI.
 */
package com.elmelia.webview.control;

import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.ui.Observable2;
import com.elmelia.helpers.AppHelper;

public class WebViewNetworkController {

    private UiHost host;
    private View bar;

    private Observable2<Boolean> networkAllowed = Observable2.of(false);
    private Observable2<Boolean> networkResourcesFound = Observable2.of(false);

    public WebViewNetworkController(UiHost host, WebView webView, View bar) {
        this(host, webView, bar, null);
    }

    /**
     * A null networkAvailable keeps the default of blocking; true starts with loads allowed and
     * the bar hidden.
     */
    public WebViewNetworkController(UiHost host, WebView webView, View bar, Boolean networkAvailable) {
        log("ctor()");

        this.host = host;
        this.bar = bar;

        if (networkAvailable != null) {
            networkAllowed.setValue(networkAvailable);
        }

        AppHelper.setWebViewClient(webView, new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                log(" onLoadResource(url = %s)", url);
                super.onLoadResource(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                log("shouldInterceptRequest(url = %s)", url);

                WebResourceResponse result;
                // Lowercasing first makes the scheme check case-insensitive, so DATA: also passes.
                if (StringUtils.startsWith(CommonHelpers.toLowerCase(url), "data:")) {
                    log("  '-> allow default processing");
                    result = super.shouldInterceptRequest(view, url); // позволяю загрузиться внедреной информации.
                } else {
                    if (networkAllowed.getValue()) {
                        log("  '-> allow default processing");
                        result = super.shouldInterceptRequest(view, url);
                    } else {
                        log("  '-> intercepted, empty content returned.");
                        networkResourcesFound.setValue(true);
                        // Returning a non-null response stops the WebView from fetching the URL
                        // itself.
                        result = AppHelper.createEmptyResponse();
                    }
                }

                return result;
            }
        });

        this.networkResourcesFound.addListener(new Runnable() {
            @Override
            public void run() {
                // WebView calls shouldInterceptRequest off the main thread, so the view change is
                // posted through the host's UI runner.
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        log("hasNetworkResources / changes");
                        refreshBarVisibility();
                    }
                });
            }
        });

        refreshBarVisibility();
    }

    /**
     * The bar is visible only when loads are still blocked and at least one was intercepted;
     * allowed false with found true gives VISIBLE, while allowed true gives GONE whatever was
     * found.
     */
    private void evaluateBarVisibility(View barOrNull, Observable2<Boolean> hasNetworkResources, Observable2<Boolean> bypassNetworkRequests) {
        log("evaluateBarVisibility()");

        int visiblity;

        if (bypassNetworkRequests.getValue()) {
            log("evaluateBarVisibility() / bypassNetworkRequests / GONE");
            visiblity = View.GONE;
        } else if (hasNetworkResources.getValue()) {
            log("evaluateBarVisibility() / hasNetworkResources / VISIBLE");
            visiblity = View.VISIBLE;
        } else {
            log("evaluateBarVisibility() / GONE");
            visiblity = View.GONE;
        }

        log("evaluateBarVisibility() / visiblity = %s, barOrNull = %s", AppHelper.getVisibilityName(visiblity), barOrNull);

        // A null bar is accepted, and its visibility is then only logged.
        if (barOrNull != null) {
            CommonHelpers.setVisibility(barOrNull, visiblity);
        }
    }

    private void runOnUi(java.lang.Runnable runnable) {
        host.ui(runnable);
    }

    private static void log(String msg, Object... args) {
        String tag = "WebViewUrls";
        // Formatting and output are skipped when the tag is disabled.
        if (!Track.isDisabled(tag)) {
            Track.me(tag, "[WebViewNetworkRequestsControlling] " + msg, args);
        }
    }

    private void refreshBarVisibility() {
        evaluateBarVisibility(bar, networkResourcesFound, networkAllowed);
    }

    public void showImages() {
        log("onShowImages()");
        networkAllowed.setValue(true);
        refreshBarVisibility();
    }

    public boolean isNetworkAllowed() {
        return networkAllowed.getValue();
    }
}
