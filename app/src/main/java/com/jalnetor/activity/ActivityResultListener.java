/*
 * Callback that receives the request code, result code and result Intent of a finished activity
 * request.
 */
package com.jalnetor.activity;

import android.content.Intent;

public interface ActivityResultListener {
	void onResult(int requestCode, int resultCode, Intent data);
}
