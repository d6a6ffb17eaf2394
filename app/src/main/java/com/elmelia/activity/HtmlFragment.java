/*
 * Shows a fixed HTML string in a web view inflated from the md_webview layout. The string is given
 * at construction and loaded again on each onCreateView. Link clicks go to HtmlWebViewClient,
 * which passes them to ViewHelpers.openLink.
 */
package com.elmelia.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.WebViewUtils;
import com.elmelia.MdActivityBase;
import com.elmelia.R;

public class HtmlFragment extends MdActivityBase {
    private WebView webView;
    private String html;

    public HtmlFragment(String html) {
        this.html = html;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, layout parameters from the container are not applied to the root.
        View v = inflater.inflate(R.layout.md_webview, null);
        this.webView = (WebView) CollectionUtils.findView(v, R.id.webview);
        WebViewUtils.configure(this.webView, true);
        HtmlWebViewClient client = new HtmlWebViewClient(this);
        this.webView.setWebViewClient(client);
        // With a null base URL, relative references in the HTML have no page address to resolve
        // against.
        this.webView.loadDataWithBaseURL(null, this.html, "text/html", "utf-8", null);
        return v;
    }
}
