/*
 * Callback delivering one android.net.Uri through onUriSelected.
 */
package com.elmelia.preferences;

import android.net.Uri;

public interface UriCallback {
	void onUriSelected(Uri value);
}
