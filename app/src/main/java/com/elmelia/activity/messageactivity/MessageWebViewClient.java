/*
 * Web view client for a message page: after the first page finishes loading, it loads the message
 * body once, and it sends every link the user follows to an external handler.
 */
package com.elmelia.activity.messageactivity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.elmelia.LoadedMessage;
import com.elmelia.ViewHelpers;

import java.io.IOException;

class MessageWebViewClient extends WebViewClient {
    final MessageViewBinder owner;
    private final LoadedMessage message;

    MessageWebViewClient(MessageViewBinder owner, LoadedMessage message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // The flag lives on the binder and is cleared before loading, so the body loads at most
        // once even when later pages finish or loading fails.
        if (owner.firstPageLoad) {
            owner.firstPageLoad = false;
            try {
                owner.loadBody(message);
            } catch (IOException e) {
                Track.it(e);
                // If the body cannot be read, the error text is shown as HTML in its place.
                owner.loadHtml(ExceptionUtils2.getMessage((Throwable) e));
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        ViewHelpers.openExternalUrl(view.getContext(), url);
        // Returning true stops the WebView from loading the URL itself.
        return true;
    }
}
