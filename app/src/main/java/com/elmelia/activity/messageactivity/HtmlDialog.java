/*
 * Dialog that renders a Spannable as HTML in a WebView, with a copy button and two bar containers.
 * onCreate sets the layout, finds the views, wires the copy button, loads the HTML and then calls
 * the addTopBars and addBottomBars hooks. Those hooks do nothing here, and subclasses override
 * them to add rows.
 */
package com.elmelia.activity.messageactivity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.jalnetor.commons.utils.AndroidVersion;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.HtmlUtils;
import com.jalnetor.commons.utils.Reflection;
import com.elmelia.Clipboards;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.ToastHelper;

public class HtmlDialog extends Dialog {
    private final HtmlDialogViews views = new HtmlDialogViews();
    /**
     * Read directly by CopyClickListener, which copies this Spannable rather than the generated
     * HTML.
     */
    Spannable text;

    public HtmlDialog(Context context, Spannable aText) {
        super(context);
        getContext().setTheme(android.R.style.Theme_Light);
        text = aText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.headers_dialog_content);
        findViews();
        setupListeners();

        // The nowrap style stops the WebView from wrapping long lines.
        String html = String.format("<div style='white-space: nowrap;'>%s</div>", HtmlUtils.toHtml(text));

        // View.setOverScrollMode exists only from API level 9, so it is called by reflection and
        // skipped on older versions.
        if (AndroidVersion.sdkInt() >= 9) {
            Reflection.invoke(views.webView, "setOverScrollMode", Integer.TYPE, View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        }
        views.webView.loadData(html, "text/html", "utf-8");
        views.webView.setHorizontalScrollBarEnabled(false);

        // The hooks run last, after findViews has filled both containers.
        addTopBars(views.topBarsContainer);
        addBottomBars(views.bottomBarsContainer);
    }

    private void setupListeners() {
        views.copyButton.setOnClickListener(new CopyClickListener(this));
    }

    protected void addTopBars(LinearLayout aContainer) {
    }

    protected void addBottomBars(LinearLayout aContainer) {
    }

    private void findViews() {
        views.webView = (WebView) findViewById(R.id.webview);
        views.copyButton = findViewById(R.id.copy_to_clipboard);
        views.topBarsContainer = CollectionUtils.findView(this, R.id.top_bars_container);
        views.bottomBarsContainer = CollectionUtils.findView(this, R.id.bottom_bars_container);
    }

    /**
     * Sets the clipboard text, then shows a short done toast.
     */
    void copyToClipboard(CharSequence text) {
        Clipboards.get(getContext()).setText(text);
        ToastHelper.showShort(Strings.done());
    }
}
