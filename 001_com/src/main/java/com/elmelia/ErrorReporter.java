package com.elmelia;

import android.content.Context;

/**
 * Receives errors and plain messages, each with the Context they arose in.
 */
public interface ErrorReporter {

	void onError(Context context, Exception e);

	void onMessage(Context context, String message);
}
