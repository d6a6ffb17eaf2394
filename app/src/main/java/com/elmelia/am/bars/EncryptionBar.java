/*
 * Shows a bar for an encrypted or signed message, with a clickable "Click" span that starts
 * decoding. show and clear set the state, and decode switches the text to progress and then
 * broadcasts CompletionListener.onComplete through notifier. onDecodeFinished leaves the progress
 * state, and onMessageChanged only re-renders the current flags.
 */
package com.elmelia.am.bars;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.webkit.WebView;

import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.MdFragment;
import com.elmelia.MessageInfo;
import com.elmelia.crypto2.CompletionListener;

public class EncryptionBar extends BaseMessageBar {

	private boolean hasEncryption;
	private boolean signed;
	private boolean decoding;

	public EncryptionBar(MdFragment parent, int rootId, WebView webView) {
		super(parent, rootId, webView);
		if (activity != null) {
			bind(activity, rootId);
		}
	}

	private void render() {
		if (hasEncryption) {
			holder.root.setVisibility(View.VISIBLE);
			Runnable onDecode = new Runnable() {
				@Override
				public void run() {
					decode();
				}
			};
			SpannableStringBuilder b = new SpannableStringBuilder();

			// signed chooses the wording: "Decoding..." or "Signed and packaged." when signed,
			// "Decrypting..." or "Encrypted." otherwise.
			if (decoding) {
				if (signed) {
					b.append("Decoding...");
				} else {
					b.append("Decrypting...");
				}
			} else {
				if (signed) {
					b.append("Signed and packaged. ");
					SpanUtils.append(b, "Click ", SpanUtils.clickable(onDecode));
					b.append("to decode.");
				} else {
					b.append("Encrypted. ");
					SpanUtils.append(b, "Click ", SpanUtils.clickable(onDecode));
					b.append("to decode.");
				}
			}
			holder.text.setText(b);
			// Removes any root-text click handler so only the link span reacts, and the link
			// movement lets that span receive taps.
			holder.text.setOnClickListener(null);

			holder.items.removeAllViews();
			CommonHelpers.enableLinkMovement(holder.text);
		} else {
			holder.root.setVisibility(View.GONE);
		}

		onRendered();
	}

	private void decode() {
		// The progress text is rendered before the broadcast, so it is already showing while
		// listeners do the decoding.
		decoding = true;
		render();
		CompletionListener listener = notifier.broadcast(CompletionListener.class);
		listener.onComplete();
	}

	public void clear() {
		// signed is left as it is; the next show call always sets it again.
		hasEncryption = false;
		decoding = false;

		render();
	}

	public void show(boolean signed) {
		hasEncryption = true;
		this.signed = signed;
		render();
	}

	public void onDecodeFinished() {
		decoding = false;
		render();
	}

	public void onMessageChanged(MessageInfo messageInfo) {
		render();
	}
}
