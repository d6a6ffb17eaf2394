/*
 * A started service that only logs its lifecycle under the "Dev" tag. It refuses binding and
 * returns START_STICKY so the system recreates it after a kill.
 */
package com.elmelia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalnetor.commons.diagnostic.Track;

public class KeepUsAliveBackgroundService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        log("onBind()");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log("onStartCommand(), startId " + startId + ": " + intent);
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
    }

    private void log(String message, Object... args) {
        // The message and args go to Track.me unformatted, and formatting is left to it.
        Track.me("Dev", message, args);
    }
}
