package com.elmelia.activity.messageactivity;

import com.elmelia.Activities;
import com.elmelia.ActivityLauncher;

/**
 * Starts the requested activity class from the message activity.
 */
class ActivityLauncherListener implements ActivityLauncher {
    final MessageActivity activity;

    ActivityLauncherListener(MessageActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public void launch(Class<?> cls) {
        Activities.start(activity, cls);
    }
}
