/*
 * Static helpers that turn mail headers into styled text and open headers dialogs to display it.
 */
package com.elmelia.activity.messageactivity;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.jalnetor.commons.text.SpanTextUtils;
import com.elmelia.dsn.Disposition;

import java.util.List;

import javax.mail.Header;

public class HeadersDialogs {

	/**
	 * Builds one line per header in list order: the highlighted name, then ': ', the value and a
	 * newline. For example, a Subject header with value Hi gives 'Subject: Hi\n'. An empty list
	 * gives empty text.
	 */
	public static Spannable formatHeaders(List<javax.mail.Header> headers) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		for (Header header : headers) {
			sb.append(SpanTextUtils.highlight((CharSequence) header.getName()));
			sb.append(": ");
			sb.append(header.getValue());
			sb.append("\n");
		}
		return sb;
	}

	public static void showHeadersDialog(Context context, Spannable text) {
		new HeadersDialog(context, text).show();
	}

	public static void showDispositionHeadersDialog(Context context, Spannable text, Disposition listener) {
		// The same context serves both as the dialog's context and as the one used to inflate the
		// delivery report row.
		new DispositionHeadersDialog(context, text, context, listener).show();
	}
}
