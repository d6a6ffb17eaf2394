/*
 * Shows a status bar above a message web view for content that is encrypted or signed and
 * packaged, with a clickable "Click" span that starts decoding. Three flags (visible, signed,
 * decrypting) hold the state, and every public entry point changes them and then calls
 * refreshStatus, which rebuilds the bar from scratch. The usual sequence is that showDecoded makes
 * the bar visible, a click runs startDecoding, and onDecodingDone or hideStatus ends the progress
 * text. Every redraw ends with refreshWebView so the web view is repainted with the new bar
 * height.
 */
package com.elmelia.av;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.webkit.WebView;

import com.jalnetor.commons.text.SpanTextUtils;
import com.elmelia.TextViewHelper;
import com.elmelia.MdActivityBase;
import com.elmelia.MessageInfo;

public class DecodeStatusView extends StatusViewBase {
	private boolean visible;
	private boolean signed;
	private boolean decrypting;

	public DecodeStatusView(MdActivityBase activity2, int containerId, WebView webView) {
		super(activity2, containerId, webView);
		// The bar views are only inflated when the host supplies an activity; otherwise the views
		// fields stay null.
		if (activity != null) {
			attachStatusBar(activity, containerId);
		}
	}

	public void onStatusChanged(MessageInfo mi) {
		refreshStatus();
	}

	public void showDecoded(boolean signed) {
		visible = true;
		this.signed = signed;
		refreshStatus();
	}

	/**
	 * The text depends on two flags: while decrypting it reads "Decoding..." if signed or
	 * "Decrypting..." if not; otherwise it reads "Signed and packaged. Click to decode." or
	 * "Encrypted. Click to decode."
	 */
	private void refreshStatus() {
		if (visible) {
			views.bar.setVisibility(View.VISIBLE);
			Runnable r = new DecodeClickRunnable(this);
			SpannableStringBuilder sb = new SpannableStringBuilder();
			if (decrypting) {
				if (signed) {
					sb.append("Decoding...");
				} else {
					sb.append("Decrypting...");
				}
			} else {
				if (signed) {
					sb.append("Signed and packaged. ");
					SpanTextUtils.append(sb, "Click ", SpanTextUtils.clickable(r));
					sb.append("to decode.");
				} else {
					sb.append("Encrypted. ");
					SpanTextUtils.append(sb, "Click ", SpanTextUtils.clickable(r));
					sb.append("to decode.");
				}
			}
			views.textView.setText(sb);
			// The plain click listener is removed so only the "Click" span starts decoding, and
			// old rows are cleared because this bar never lists items.
			views.textView.setOnClickListener(null);
			views.itemsLayout.removeAllViews();
			TextViewHelper.enableLinks(views.textView);
		} else {
			views.bar.setVisibility(View.GONE);
		}
		refreshWebView();
	}

	/**
	 * The flag is set and the bar is redrawn before the listeners run, so the progress text is
	 * already showing while they decode.
	 */
	final void startDecoding() {
		decrypting = true;
		refreshStatus();
		navigator.listeners(DecodeListener.class).onDecode();
	}

	public void hideStatus() {
		visible = false;
		decrypting = false;
		refreshStatus();
	}

	public void onDecodingDone() {
		decrypting = false;
		refreshStatus();
	}

}
