/*
 * Light-themed, title-less dialog that renders header text as HTML in a WebView, with a copy
 * button and two bar containers that subclasses fill. onCreate sets the layout, looks up the
 * views, attaches the copy listener and loads the text. It calls addTopBars and addBottomBars only
 * after that, so overrides receive containers that already exist.
 */
package com.elmelia.activity.messageactivity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.HtmlSpannables;
import com.jalnetor.commons.utils.ReflectUtils;
import com.elmelia.ClipboardHelper;
import com.elmelia.LayoutIds;
import com.elmelia.Strings;
import com.elmelia.Toaster;
import com.elmelia.ViewIds;

public class HeadersDialog extends Dialog {

	private final HeadersDialogViews views = new HeadersDialogViews();
	Spannable text;

	public HeadersDialog(Context context, Spannable text) {
		super(context);
		getContext().setTheme(android.R.style.Theme_Light);
		this.text = text;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.headers_dialog_content);

		findViews();
		setListeners();

		// The local String shadows the field, so this.text is needed to reach the Spannable. The
		// nowrap wrapper keeps each header line from wrapping inside the WebView.
		String text = String.format("<div style='white-space: nowrap;'>%s</div>", HtmlSpannables.toHtml(this.text));

		if (AppVersion.getSdkVersion() >= 9) {
			// setOverScrollMode exists only since API 9, so it is called by reflection.
			ReflectUtils.invokeMethod(views.webView, "setOverScrollMode", int.class, WebView.OVER_SCROLL_IF_CONTENT_SCROLLS);
		}
		views.webView.loadData(text, "text/html", "utf-8");
		views.webView.setHorizontalScrollBarEnabled(false);

		// Top bars are added before bottom bars, each into its own container found in findViews.
		addTopBars(views.topBarsContainer);
		addBottomBars(views.bottomBarsContainer);
	}

	private void setListeners() {
		views.copyButton.setOnClickListener(new CopyHeadersClickListener(this));
	}

	/**
	 * Hook for subclasses, called near the end of onCreate; the default adds nothing.
	 */
	protected void addTopBars(LinearLayout layout) {
		// override me
	}

	protected void addBottomBars(LinearLayout layout) {
		// override me
	}

	private void findViews() {
		views.webView = ((WebView) findViewById(ViewIds.webview));
		views.copyButton = findViewById(ViewIds.copy_to_clipboard);
		views.topBarsContainer = (LinearLayout) CollectionUtils.findView(this, ViewIds.top_bars_container);
		views.bottomBarsContainer = (LinearLayout) CollectionUtils.findView(this, ViewIds.bottom_bars_container);
	}

	/**
	 * Puts the given text on the clipboard and confirms it with a toast.
	 */
	private void copyToClipboard(CharSequence text) {
		ClipboardHelper.getClipboard(getContext()).setText(text);
		Toaster.showToast(Strings.copiedToClipboard());
	}

}
