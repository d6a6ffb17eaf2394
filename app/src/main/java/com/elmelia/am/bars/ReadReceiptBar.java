/*
 * Offers to send a read notification to the address held in message.folderRef. It shows while that
 * holder is non-null and the request has been neither sent nor ignored. The sent and ignored flags
 * are read per message id from ReadReceiptRow off the UI thread and applied on it. Sending
 * broadcasts ReceiptCallback, then marks the request sent, re-renders and saves the row
 * asynchronously; ignoring does the same without the broadcast.
 */
package com.elmelia.am.bars;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.webkit.WebView;

import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.MdFragment;
import com.elmelia.MessageInfo;
import com.elmelia.Strings;
import com.elmelia.database.rows.ReadReceiptRow;
import com.elmelia.helpers.AppHelper;
import com.elmelia.receipts.MessageIdHolder;
import com.elmelia.receipts.ReceiptCallback;

public class ReadReceiptBar extends BaseMessageBar {
	private MessageIdHolder readReceipt;
	private boolean sent;
	private boolean ignored;
	private String messageId;

	public ReadReceiptBar(MdFragment parent, int rootId, WebView webView) {
		super(parent, rootId, webView);
		if (activity != null) {
			bind(activity, rootId);
		}
	}

	private void render() {
		// All three conditions must hold, so one sent or ignored flag hides the bar for that
		// message.
		if (readReceipt != null && !sent && !ignored) {
			holder.root.setVisibility(View.VISIBLE);
			SpannableStringBuilder b = new SpannableStringBuilder();
			b.append(String.format(Strings.get("%s has asked to be notified when you read this message"), readReceipt.value));
			b.append("\n");
			SpanUtils.append(b, Strings.get("Send Notification"), SpanUtils.clickable(new Runnable() {
				@Override
				public void run() {
					sendReceipt();
				}
			}));
			b.append(" | ");
			SpanUtils.append(b, Strings.get("Ignore Request"), SpanUtils.clickable(new Runnable() {
				@Override
				public void run() {
					ignore();
				}
			}));
			holder.text.setText(b);
			holder.text.setOnClickListener(null);
			holder.items.removeAllViews();
			CommonHelpers.enableLinkMovement(holder.text);
		} else {
			holder.root.setVisibility(View.GONE);
		}

		onRendered();
	}

	private void saveState() {
		// The runnable reads messageId, sent and ignored when it runs, not when saveState is
		// called.
		AppHelper.runAsync(new Runnable() {
			@Override
			public void run() {
				ReadReceiptRow row = new ReadReceiptRow();
				row.messageId = messageId;
				row.ignored = ignored;
				row.sent = sent;
				row.save();
			}
		});
	}

	protected void sendReceipt() {
		// The callback is broadcast before the sent flag and the row change, so listeners run
		// while the bar is still showing.
		ReceiptCallback callback = notifier.broadcast(ReceiptCallback.class);
		callback.invoke();

		sent = true;
		render();
		saveState();
	}

	protected void ignore() {
		ignored = true;
		render();
		saveState();
	}

	public void onMessageChanged(final MessageInfo message) {
		// The database read runs off the UI thread, and loadState posts the field updates and render back.
		AppHelper.runAsync(new Runnable() {
			@Override
			public void run() {
				loadState(message);
			}
		});
	}

	protected void loadState(final MessageInfo message) {
		ReadReceiptRow row = CommonHelpers.cast(ReadReceiptRow.findByMessageId(message.pendingActions.messageId));
		// A missing row counts as neither sent nor ignored, so the bar shows whenever folderRef is
		// non-null.
		final boolean rowSent = row != null && row.sent;
		final boolean rowIgnored = row != null && row.ignored;

		// All four fields change together inside one UI-thread runnable, so render sees the values
		// of a single message.
		runOnUi(new Runnable() {
            @Override
            public void run() {
                readReceipt = message.folderRef;
                messageId = message.pendingActions.messageId;
                sent = rowSent;
                ignored = rowIgnored;
                render();
            }
        });
	}
}
