/*
 * Passes the launching intent to NotificationClickHandler and closes at once, so a notification
 * tap shows no screen.
 */
package com.elmelia.newmail.receiver;

import android.app.Activity;
import android.os.Bundle;

public class NotificationActivityReceiver extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationClickHandler.handle(this, getIntent());
        finish();
    }
}
