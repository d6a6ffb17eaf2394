/*
 * Dialog that shows a loaded message's body in a single WebView with no title bar. onCreate sets
 * the layout, finds the WebView, optionally applies full-screen settings to it and renders the
 * body using the zoom-button preference. Any exception in these steps is passed to
 * ErrorActivity.show.
 */
package com.elmelia.activity.messageactivity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.jalnetor.commons.utils.MessageViewUtils;
import com.jalnetor.commons.utils.WebViewUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.LoadedMessage;
import com.elmelia.R;
import com.elmelia.preferences.Preferences;

public class FullScreenDialog extends Dialog {
    private final FullScreenViews holder = new FullScreenViews();
    private LoadedMessage message;
    private boolean fullScreen;

    public FullScreenDialog(Context context, LoadedMessage message, boolean aFullScreen) {
        super(context);
        getContext().setTheme(android.R.style.Theme_Light);
        this.message = message;
        fullScreen = aFullScreen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.full_screen_mode);

        try {
            findViews();
            // Full-screen settings go on the WebView before the message body is loaded into it.
            if (fullScreen) {
                WebViewUtils.applyFullScreen(holder.webView);
            }
            MessageViewUtils.displayMessageBody(getContext(), message, holder.webView, Preferences.peek().hideZoomButtons);
        } catch (Exception e) {
            ErrorActivity.show(getContext(), e);
        }
    }

    private void findViews() {
        holder.webView = (WebView) findViewById(R.id.web_view);
    }
}
