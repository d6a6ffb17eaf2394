package com.jalnetor.filebrowser.util;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.Toasts;

/**
 * Short messages to the user from the file browser's screens.
 */
public class Messages {
    public static void show(int stringId) {
        Toasts.show(CommonHelpers.getAppContext().getString(stringId));
    }
}
