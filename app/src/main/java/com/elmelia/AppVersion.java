/*
 * Remembers in private shared preferences which app version name was last saved, so callers can
 * tell whether the running version differs.
 */
package com.elmelia;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmelia.di.AppContext;

public class AppVersion {
    private static final String versionKey = "version";

    /**
     * False when nothing has been saved yet, because the current name never equals a null stored
     * value.
     */
    public static boolean isCurrentVersionSaved() {
        SharedPreferences preferences = getPreferences();
        String version = preferences.getString(versionKey, null);
        String currentVersion = com.jalnetor.commons.utils.AppVersion.getInstance().versionName;
        return currentVersion.equals(version);
    }

    public static void saveCurrentVersion() {
        com.jalnetor.commons.utils.AppVersion version = com.jalnetor.commons.utils.AppVersion.getInstance();
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(versionKey, version.versionName);
        // commit writes synchronously, so isCurrentVersionSaved sees the new value right after.
        editor.commit();
    }

    private static SharedPreferences getPreferences() {
        Context context = AppContext.getContext();
        return context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
    }
}
