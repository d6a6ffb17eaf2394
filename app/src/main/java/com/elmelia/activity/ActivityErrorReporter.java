/*
 * Implements ErrorReporter by passing each report to ErrorActivity, using the Context injected at
 * construction. A plain message, a bare exception and an exception with details each go to a
 * different ErrorActivity entry point.
 */
package com.elmelia.activity;

import android.content.Context;

import com.jalnetor.errors.activity.ErrorActivity;
import com.google.inject.Inject;

public class ActivityErrorReporter implements ErrorReporter {
    private Context context;

    @Inject
    public ActivityErrorReporter(Context context) {
        this.context = context;
    }

    @Override
    public void reportMessage(String message) {
        ErrorActivity.showError(context, message);
    }

    @Override
    public void reportException(Exception ex) {
        ErrorActivity.show(context, ex);
    }

    @Override
    public void reportExceptionWithDetails(Exception ex, String title, String details) {
        ErrorActivity.showWithDetails(context, ex, details);
    }
}
