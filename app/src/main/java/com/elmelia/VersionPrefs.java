/*
 * Stores the running app's versionName in private preferences and compares against it, so
 * isCurrentVersion stays false until saveCurrentVersion has run for this version.
 */
package com.elmelia;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnetor.commons.utils.AppVersion;
import com.elmelia.injection.AppServices;

public class VersionPrefs {
    private static final String VERSION_KEY = "version";

    public static boolean isCurrentVersion() {
        String version = prefs().getString(VERSION_KEY, null);
        // A never-saved value reads as null, which equals returns false for, giving false instead
        // of an exception.
        return AppVersion.getInstance().versionName.equals(version);
    }

    public static void saveCurrentVersion() {
        AppVersion versionInfo = AppVersion.getInstance();
        SharedPreferences prefs = prefs();

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(VERSION_KEY, versionInfo.versionName);
        // commit writes synchronously; its success flag is ignored.
        editor.commit();
    }

    private static SharedPreferences prefs() {
        Context context = AppServices.getContext();
        return context.getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
    }
}
