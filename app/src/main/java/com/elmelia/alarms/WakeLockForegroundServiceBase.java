/*
 * Runs an Android service that puts itself in the foreground on every start command, showing the
 * notification from Notifications.createForeground, and asks to be recreated after the system
 * kills it. Binding is refused. Each lifecycle step is logged under the "Sleep" tag, together with
 * this instance's id.
 */
package com.elmelia.alarms;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.Utils;
import com.elmelia.Notifications;

public class WakeLockForegroundServiceBase extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        log("onBind()");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log("onStartCommand(), startId " + startId + ": " + intent);
        // The same id is passed on every start, so repeated start commands keep updating one
        // foreground notification rather than adding more.
        startForeground(-2147479551, Notifications.createForeground(this));
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        log("onCreate()");
    }

    @Override
    public void onDestroy() {
        log("onDestroy()");
        log("onDestroy() / done");
    }

    private void log(String message, Object... args) {
        // The message is formatted with its args before it is wrapped in the class prefix and
        // instance id.
        Track.me("Sleep", "[WakeLockForegroundServiceBase][%s] %s", Utils.instanceId(this), String.format(message, args));
    }
}
