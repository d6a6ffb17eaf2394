/*
 * Shows the Google sign-in page in a WebView inside a dialog and captures the authorization code.
 * A JavaScript interface named "HTMLOUT" gets a CodeCallback. When the page reports a code, that
 * callback stores it in the session, closes the dialog and releases the waiting login thread.
 */
package com.jalnetor.clouds.gdrive.client.ui;

import android.app.Dialog;
import android.graphics.Point;
import android.view.Display;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.jalnetor.clouds.gdrive.model.auth.AuthSession;

public class AuthDialog extends Dialog {

    WebView webView;
    AuthSession account;

    public AuthDialog(AuthSession account, String url) {
        super(account.activity);
        this.account = account;
        LinearLayout container = new LinearLayout(account.activity);
        webView = new WebView(account.activity);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        container.addView(webView);
        Point size = getScreenSize();
        // The minimum size is 80% of the screen, for example 1080x1920 gives 864 by 1536.
        container.setMinimumHeight((int) (size.y * 0.8f));
        container.setMinimumWidth((int) (size.x * 0.8f));
        setContentView(container);
        // JavaScript must be on for the page to reach the HTMLOUT interface added below.
        webView.getSettings().setJavaScriptEnabled(true);
        GetCodeJavaScriptInterface jsi = new GetCodeJavaScriptInterface(new CodeCallback(this));
        webView.addJavascriptInterface(jsi, "HTMLOUT");
        webView.setWebViewClient(createWebViewClient());
        webView.loadUrl(url);
    }

    private WebViewClient createWebViewClient() {
        return new AuthWebViewClient(this);
    }

    /**
     * Reads the default display's full pixel width and height into a Point.
     */
    private Point getScreenSize() {
        Display display = account.activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        size.x = display.getWidth();
        size.y = display.getHeight();
        return size;
    }

}
