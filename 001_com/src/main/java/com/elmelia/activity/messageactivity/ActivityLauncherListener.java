package com.elmelia.activity.messageactivity;

import com.elmelia.Activities;
import com.elmelia.ClassCallback;

/**
 * Starts the requested activity class from the message activity.
 */
class ActivityLauncherListener implements ClassCallback {
    final MessageActivity activity;

    ActivityLauncherListener(MessageActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public void onTypeResolved(Class<?> cls) {
        Activities.start(activity, cls);
    }
}
