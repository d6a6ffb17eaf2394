/*
 * Implements ErrorReporter by handing every report to ErrorActivity with the injected context: an
 * exception alone, an exception with protocol and domain strings, or plain error text.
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
    public void report(final Exception e) {
        ErrorActivity.show(context, e);
    }

    @Override
    public void report(final Exception e, String protocol, String domain) {
        ErrorActivity.showWithProtocolDomain(context, e, protocol, domain);
    }

    @Override
    public void report(String text) {
        ErrorActivity.showError(context, text);
    }
}
