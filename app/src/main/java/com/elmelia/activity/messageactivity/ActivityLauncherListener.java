/*
 * Starts an activity for the class a ClassCallback resolves, passing that class and the held
 * MessageActivity to ActivityHelper.startActivity.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.app.ActivityHelper;
import com.elmelia.ClassCallback;

class ActivityLauncherListener implements ClassCallback {
    final MessageActivity activity;

    ActivityLauncherListener(MessageActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public void onTypeResolved(Class<?> cls) {
        ActivityHelper.startActivity(activity, cls);
    }
}
