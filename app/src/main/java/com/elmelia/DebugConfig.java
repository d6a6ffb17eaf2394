/*
 * Lazily builds one shared debug configuration; both of its flags are turned on by the presence of
 * a file on external storage.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;

import java.io.File;

public class DebugConfig {
    public boolean debugEnabled;
    public boolean fileTracing;

    /**
     * volatile lets the unlocked null check in getInstance see a fully built instance.
     */
    private static volatile DebugConfig instance;

    /**
     * Might be called from any thread; loads the config on first use.
     */
    public static DebugConfig getInstance() {
        if (instance != null)
            return instance;

        synchronized(DebugConfig.class) {
            if (instance == null)
                instance = loadFromConfigFile();
            return instance;
        }
    }

    /**
     * Both flags stay false when the file is absent or the check throws; the exception is only
     * tracked.
     */
    private static DebugConfig loadFromConfigFile() {
        DebugConfig config = new DebugConfig();
        try {
            File file = new File("/sdcard/elmelia-config.txt");
            if (file.exists()) {
                config.debugEnabled = true;
                config.fileTracing = true;
            }
        } catch (Exception e) {
            Track.it(e);
        }
        return config;
    }

}
