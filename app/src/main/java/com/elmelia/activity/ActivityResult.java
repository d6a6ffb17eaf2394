/*
 * Holds one activity result (request code, result code, returned intent) and tests the result code
 * against the platform's OK and canceled values.
 */
package com.elmelia.activity;

import android.app.Activity;
import android.content.Intent;

public class ActivityResult {
    public int requestCode;
    public int resultCode;
    public Intent data;

    /**
     * Both codes start at 0, which equals RESULT_CANCELED, so isCanceled is true until resultCode
     * is set.
     */
    public ActivityResult() {
    }

    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public boolean isOk() {
        return resultCode == Activity.RESULT_OK;
    }

    public boolean isCanceled() {
        return resultCode == Activity.RESULT_CANCELED;
    }
}
