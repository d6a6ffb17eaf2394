/*
 * Builds and shows header dialogs for a message. formatHeaders turns a header list into styled
 * text. showHeaders displays that text in a HeadersDialog. showDispositionHeaders does the same,
 * but adds a bottom bar whose link looks up the original message by the record's message id and
 * opens it through DispositionReportOpener.
 */
package com.elmelia.activity.messageactivity;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DialogUtils;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.tracking.CachedMessage;
import com.elmelia.counters.FolderCounter;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.helpers.AppHelper;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.receipts.DispositionRecord;

import java.util.List;

import javax.mail.Header;

public class HeaderDialogs {
	public static Spannable formatHeaders(List<Header> headers) {
		SpannableStringBuilder headersText = new SpannableStringBuilder();
		// A header named Subject with value Hi becomes a bold "Subject" followed by ": Hi" and a
		// newline; an empty list yields empty text.
		for (Header header : headers) {
			headersText.append(SpanUtils.bold((CharSequence) header.getName()));
			headersText.append(": ");
			headersText.append(header.getValue());
			headersText.append("\n");
		}
		return headersText;
	}

	public static void showHeaders(Context context, Spannable text) {
		HeadersDialog dialog = new HeadersDialog(context, text);
		dialog.show();
	}

	public static void showDispositionHeaders(Context context, Spannable text, final DispositionRecord record) {
		HeadersDialog dialog = new HeadersDialog(context, text) {
			@Override
			protected void addBottomBars(LinearLayout barsContainer) {
				// Runs from HeadersDialog.onCreate after the layout is set, so the bottom
				// container already exists.
				View v = View.inflate(getContext(), R.layout.show_disposition_bar, null);
				barsContainer.addView(v);

				TextView showMessage = (TextView) CommonHelpers.findView(v, R.id.text);
				showMessage.setText(Strings.showOriginalMessage());
				showMessage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OfflineMailboxMessage i = null;
						// The lookup and the tracking update run together while holding
						// FolderCounter.LOCK.
						synchronized (FolderCounter.LOCK) {
							i = AppHelper.getRemoteService().getMessageByMessageId(record.messageId);
							TrackingOperations.setTracking(i, new CachedMessage(i));
						}
						// A message id with no match shows a not-found error instead of opening
						// anything.
						if (i == null) {
							DialogUtils.showError(getContext(), Strings.messageNotFound());
						} else {
							DispositionReportOpener.open(getContext(), i);
						}
					}
				});
			}
		};
		dialog.show();
	}

}
