/*
 * Callback receiving one Uri.
 */
package com.elmelia.preferences;

import android.net.Uri;

public interface UriCallback {
    void accept(Uri uri);
}
