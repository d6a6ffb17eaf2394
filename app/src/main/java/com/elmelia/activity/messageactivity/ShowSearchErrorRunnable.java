/*
 * Turns an exception into the text shown in the message header area. It dismisses the progress
 * dialog and builds an ErrorContext from the fragment's MIME type, encoding and rule info for the
 * account email. The details built from that context are stored on the fragment. A text is then
 * chosen, the body, menu button and header are shown, and the header row is hidden.
 */
package com.elmelia.activity.messageactivity;

import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.elmelia.errors.ErrorContext;
import com.elmelia.errors.ErrorDetailsFactory;
import com.elmelia.exceptions.OrphanedSearchResultException;

class ShowSearchErrorRunnable implements Runnable {
    final MessageFragment fragment;
    private final Exception error;

    ShowSearchErrorRunnable(MessageFragment fragment, Exception error) {
        this.fragment = fragment;
        this.error = error;
    }

    @Override
    public void run() {
        fragment.hideProgressDialog();

        ErrorContext item = new ErrorContext(error);
        item.protocol = fragment.mimeType;
        item.domain = fragment.encoding;

        fragment.fillRuleInfo(item, fragment.state.email);

        // Replaces any details the fragment held from an earlier error.
        fragment.errorDetails = ErrorDetailsFactory.buildErrorInfo(item);
        CharSequence text = fragment.errorDetails.problem;
        // Text falls back in order: problem, then details, then the raw exception message. For
        // example, an empty problem with details "Timeout" shows "Timeout".
        if (CommonHelpers.isEmptyText(text)) {
            text = fragment.errorDetails.details;
        }
        if (CommonHelpers.isEmptyText(text)) {
            text = error.getMessage();
        }

        // An orphaned search result offers a link that starts the index cleanup.
        if (ExceptionUtils2.isCausedBy(item.exception, OrphanedSearchResultException.class)) {
            // The link text built here replaces whatever text was chosen above.
            CleanupClickListener linkClick = new CleanupClickListener(this);

            text = new SpannableStringBuilder();
            ((SpannableStringBuilder) text).append("Index requires cleanup (");
            SpanUtils.append(((SpannableStringBuilder) text), "run now", linkClick);
            ((SpannableStringBuilder) text).append(").");

            // Without LinkMovementMethod, the TextView would not pass taps to the link span, so
            // "run now" would do nothing.
            fragment.views.dateLabel.setMovementMethod(LinkMovementMethod.getInstance());
        }

        fragment.views.bodyContainer.setVisibility(View.VISIBLE);
        fragment.views.menuButton.setVisibility(View.VISIBLE);
        fragment.views.headerView.setVisibility(View.VISIBLE);
        fragment.views.headerRow.setVisibility(View.GONE);

        fragment.views.dateLabel.setText(text);
    }
}
