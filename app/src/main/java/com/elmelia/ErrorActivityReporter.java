/*
 * ErrorReporter that shows reports in ErrorActivity: plain text through showError, an exception
 * through show.
 */
package com.elmelia;

import android.content.Context;

import com.jalnetor.errors.activity.ErrorActivity;

public class ErrorActivityReporter implements ErrorReporter{
    @Override
    public void report(Context context, String content) {
        ErrorActivity.showError(context, content);
    }

    @Override
    public void report(Context context, Exception e) {
        ErrorActivity.show(context, e);
    }
}
