/*
 * Receives an operation's outcome: an untyped result, or the error together with an Android
 * Context.
 */
package com.jalnetor.clouds.listeners;

import android.content.Context;

public interface Callback {
    void onSuccess(Object result);

    void onError(Exception error, Context context);
}
