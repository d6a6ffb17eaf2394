/*
 * Shows the bar for an encrypted part, or for a signed-and-packaged part, of a message. The bar
 * stays hidden until setSigned is called. After that, render writes a line whose clickable "Click
 * " runs StartDecodingTask, which calls startDecoding. startDecoding marks the view as decoding,
 * replaces the link with a progress message and tells the fragment host's ViewChangeListener.
 * finishDecoding restores the link, and hide collapses the bar and clears the decoding flag.
 */
package com.elmelia.dispositions;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.webkit.WebView;

import com.jalnetor.commons.text.SpanTextUtils;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.LoadedMessage;
import com.elmelia.MdActivityBase;
import com.elmelia.TextViewHelper;

public class EncryptedPartView extends BaseDispositionsView {
	private boolean visible;
	private boolean signed;
	private boolean decoding;

	public EncryptedPartView(MdActivityBase activity, int layoutId, WebView webView) {
		super(activity, layoutId, webView);

		// views is filled only when the host has an activity. render reads views.bar, so it
		// depends on this step.
		if (this.activity != null) {
			attachViews(this.activity, layoutId);
		}
	}

	public void onMessageEvent(LoadedMessage e) {
		render();
	}

	public void setSigned(boolean signed) {
		visible = true;
		this.signed = signed;

		render();
	}

	/**
	 * The text depends on two flags. For example, signed=true and decoding=false gives "Signed and
	 * packaged. Click to decode.", and signed=false and decoding=true gives "Decrypting...". Every
	 * call ends in refresh, whether the bar is shown or hidden.
	 */
	private void render() {
		if (visible) {
			views.bar.setVisibility(View.VISIBLE);

			// The task is built on every render but is only attached as a link when decoding is
			// false.
			StartDecodingTask q = new StartDecodingTask(this);

			SpannableStringBuilder b = new SpannableStringBuilder();

			if (decoding) {
				if (signed) {
					b.append("Decoding...");
				} else {
					b.append("Decrypting...");
				}
			} else {
				if (signed) {
					b.append("Signed and packaged. ");
					SpanTextUtils.append(b, "Click ", SpanTextUtils.clickable(q));
					b.append("to decode.");
				} else {
					b.append("Encrypted. ");
					SpanTextUtils.append(b, "Click ", SpanTextUtils.clickable(q));
					b.append("to decrypt.");
				}
			}
			views.text.setText(b);
			// Clears any whole-view click listener so that only the span link responds, and
			// removes leftover item rows.
			views.text.setOnClickListener(null);
			views.items.removeAllViews();

			TextViewHelper.enableLinks(views.text);
		} else {
			views.bar.setVisibility(View.GONE);
		}

		refresh();
	}

	final void startDecoding() {
		decoding = true;
		render();
		// Re-renders first, so the bar already shows the progress text before the
		// ViewChangeListener is told.
		activityScope.get(ViewChangeListener.class).onChanged();
	}

	/**
	 * Resets decoding as well, so a later setSigned shows the link again instead of the progress
	 * text.
	 */
	public void hide() {
		visible = false;
		decoding = false;
		render();
	}

	public void finishDecoding() {
		decoding = false;
		render();
	}
}
