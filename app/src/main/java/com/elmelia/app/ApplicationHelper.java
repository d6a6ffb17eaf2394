/*
 * Both attach overloads have empty bodies, so calling either does nothing.
 */
package com.elmelia.app;

import android.app.Application;

public class ApplicationHelper {

    public static void attach() {
    }

    public static void attach(Application application) {
    }
}
