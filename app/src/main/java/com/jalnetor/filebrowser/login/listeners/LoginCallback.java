/*
 * Callback pair through which a login flow reports success or failure.
 */
package com.jalnetor.filebrowser.login.listeners;

import android.content.Context;

public interface LoginCallback {
    void onResult(Object result);

    void onError(Exception e, Context context);
}
