package com.jalnetor.filebrowser.util;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Hands a state object to the activity an intent starts, in memory: the intent carries only a
 * key. The state stays until the activity clears it.
 */
public class LoginStateHolder {
    private static final String KEY = "LoginStateHolder.key";

    private static final LoginStateHolder instance = new LoginStateHolder();

    private final Map<String, Object> states = new HashMap<String, Object>();

    public static LoginStateHolder getInstance() {
        return instance;
    }

    public synchronized void putState(Intent intent, Object state) {
        String key = UUID.randomUUID().toString();
        intent.putExtra(KEY, key);
        states.put(key, state);
    }

    public synchronized Object getState(Activity activity) {
        return states.get(activity.getIntent().getStringExtra(KEY));
    }

    /** The state stays under the intent's key, so a recreated activity finds it again. */
    public synchronized void saveState(Activity activity) {
        Object state = getState(activity);
        if (state != null)
            states.put(activity.getIntent().getStringExtra(KEY), state);
    }

    public synchronized void clearState(Activity activity) {
        states.remove(activity.getIntent().getStringExtra(KEY));
    }
}
