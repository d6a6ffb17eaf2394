/*
 * Turns a load failure into the fragment's error panel. Context from the fragment is added to an
 * ErrorInfo, a report is built from it and kept in fragment.errorDetails, and a message is chosen
 * to display. The error views are then shown and the content panel is hidden.
 */
package com.elmelia.activity.messageactivity;

import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.jalnetor.commons.text.SpanTextUtils;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.Exceptions;
import com.elmelia.errors.ErrorInfo;
import com.elmelia.errors.ErrorReportFactory;
import com.elmelia.exceptions.OrphanedSearchResultException;

class ShowLoadErrorRunnable implements Runnable {

	final MessageViewerFragment fragment;
	private final Exception error;

	ShowLoadErrorRunnable(MessageViewerFragment fragment, Exception error) {
		this.fragment = fragment;
		this.error = error;
	}

	@Override
	public void run() {
		// The progress dialog is hidden first, so it does not stay over the error panel.
		fragment.hideProgressDialog();

		ErrorInfo info = new ErrorInfo(error);
		info.notes = fragment.contentType;
		info.userAction = fragment.fileName;
		// The source info is filled in before the report is created, so the report can use it.
		fragment.fillSourceInfo(info, fragment.args.email);

		fragment.errorDetails = ErrorReportFactory.createReport(info);
		CharSequence message = fragment.errorDetails.summary;

		// The message falls back in order: the report summary, then its description, then the
		// exception's own message. For example, an empty summary with a non-empty description
		// shows the description.
		if (CollectionUtils.isEmpty(message)) {
			message = fragment.errorDetails.description;
		}

		if (CollectionUtils.isEmpty(message)) {
			message = error.getMessage();
		}

		// When the error chain contains an OrphanedSearchResultException, the chosen text is
		// replaced by a sentence with a clickable "run now" span.
		if (Exceptions.containsType(info.error, OrphanedSearchResultException.class)) {
			CleanupIndexClickListener listener = new CleanupIndexClickListener(this);
			SpannableStringBuilder sb = new SpannableStringBuilder();
			message = sb;

			sb.append("Index requires cleanup (");
			SpanTextUtils.append(sb, "run now", listener);
			sb.append(").");

			// LinkMovementMethod is what lets the span in errorText receive clicks.
			fragment.views.errorText.setMovementMethod(LinkMovementMethod.getInstance());
		}

		fragment.views.errorPanel.setVisibility(View.VISIBLE);
		fragment.views.errorHeader.setVisibility(View.VISIBLE);
		fragment.views.errorFooter.setVisibility(View.VISIBLE);
		fragment.views.contentPanel.setVisibility(View.GONE);
		fragment.views.errorText.setText(message);
	}
}
