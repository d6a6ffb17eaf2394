/*
 * Callback interface that receives a Context and a URL string to open.
 */
package com.elmelia.activity.messagecompose;

import android.content.Context;

public interface UrlOpener {
	void onOpenUrl(Context context, String url);
}
