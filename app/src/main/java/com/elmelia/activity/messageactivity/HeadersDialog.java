/*
 * Shows formatted mail headers in a title-less dialog. The text is rendered as HTML in a WebView,
 * and a button copies the same text to the clipboard. onCreate sets the layout, binds the views,
 * wires the copy button and loads the page. It then calls the two bar hooks, which subclasses
 * override to add views above or below the headers.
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

import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.HtmlUtils;
import com.jalnetor.commons.utils.ReflectionUtils;
import com.jalnetor.commons.utils.ClipboardUtils;
import com.elmelia.ErrorMessages;
import com.elmelia.R;
import com.elmelia.Strings;

public class HeadersDialog extends Dialog {
	private Spannable text;
	private final ViewHolder viewHolder = new ViewHolder();

	public HeadersDialog(Context context, Spannable text) {
		super(context);
		// The light theme is set on the context in the constructor, before onCreate inflates the
		// layout.
		getContext().setTheme(android.R.style.Theme_Light);
		this.text = text;
	}

	private void bindCopyButton() {
		viewHolder.copyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copyToClipboard(text);
			}
		});
	}

	private void copyToClipboard(CharSequence message) {
		ClipboardUtils.getClipboardManager(getContext()).setText(message);

		ErrorMessages.show(Strings.done());
	}

	private void bindViews() {
		viewHolder.webView = (WebView) findViewById(R.id.webview);
		viewHolder.copyButton = findViewById(R.id.copy_to_clipboard);
		viewHolder.topBarsContainer = (LinearLayout) CommonHelpers.findView(this, R.id.top_bars_container);
		viewHolder.bottomBarsContainer = (LinearLayout) CommonHelpers.findView(this, R.id.bottom_bars_container);
	}

	/**
	 * Empty by default; subclasses override it to add views to the top container.
	 */
	protected void addTopBars(LinearLayout barsContainer) {
	}

	protected void addBottomBars(LinearLayout barsContainer) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, so the title bar is removed
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.headers_dialog_content);

		bindViews();
		bindCopyButton();

		// nowrap keeps each header on a single line; the page scrolls sideways instead of
		// wrapping.
		String html = String.format("<div style='white-space: nowrap;'>%s</div>", HtmlUtils.toHtml(text, null));

		// setOverScrollMode is called by reflection only from SDK 9 on, where WebView has that
		// method.
		if (AppVersion.getSdkVersion() >= 9) {
			ReflectionUtils.invokePublicMethod(viewHolder.webView, "setOverScrollMode", int.class, View.OVER_SCROLL_IF_CONTENT_SCROLLS);
		}

		viewHolder.webView.loadData(html, "text/html", "utf-8");
		viewHolder.webView.setHorizontalScrollBarEnabled(false);

		// The hooks run last, after bindViews, so overrides can rely on both containers being
		// found.
		addTopBars(viewHolder.topBarsContainer);
		addBottomBars(viewHolder.bottomBarsContainer);
	}

	static class ViewHolder {
		public WebView webView;
		public View copyButton;
		public LinearLayout topBarsContainer;
		public LinearLayout bottomBarsContainer;
	}

}
