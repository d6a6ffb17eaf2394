/*
 * Base for the attachment helpers. Subclasses set context and activity in their constructors.
 * showToast and showError wrap the message in a task and post it through activity.runOnUiThread,
 * so activity must be set before either is called.
 */
package com.elmelia.attachments;

import android.content.Context;

import com.jalnetor.activity.ActivityCallback;

public class AttachmentBase {
    protected Context context;
    protected ActivityCallback activity;

    protected void showToast(String message) {
        runOnUi(new ToastTask(this, message));
    }

    protected void showError(String message) {
        runOnUi(new ErrorTask(this, message));
    }

    protected void runOnUi(Runnable task) {
        activity.runOnUiThread(task);
    }
}
