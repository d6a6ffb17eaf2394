/*
 * Declares handleIntent, a single method that takes an Android Intent.
 */
package com.elmelia.newmail;

import android.content.Intent;

public interface IntentHandler {
    void handleIntent(Intent intent);
}
