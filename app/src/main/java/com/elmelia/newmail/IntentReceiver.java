/*
 * Declares onIntentReceived, a single callback that takes an Android Intent.
 */
package com.elmelia.newmail;

import android.content.Intent;

public interface IntentReceiver {
    void onIntentReceived(Intent i);
}
