/*
 * On click, wraps the stored exception in an ErrorContext and prefixes its details with a fixed
 * code. It then shows the result in an error dialog, using the context captured at construction.
 */
package com.elmelia.attachments;

import android.content.Context;
import android.view.View;

import com.elmelia.codecs.CommonHelper;
import com.elmelia.errors.ErrorContext;
import com.elmelia.errors.ErrorDialog;

class ErrorReportClickListener implements View.OnClickListener {
    final AttachmentsAdapter owner;
    private final Exception error;
    private final Context context;

    ErrorReportClickListener(AttachmentsAdapter owner, Exception error, Context context) {
        this.owner = owner;
        this.error = error;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        ErrorContext ex = new ErrorContext(error);
        CommonHelper.prefixDetails(ex, "M009");
        ErrorDialog.showException(context, ex);
    }
}
