/*
 * Declares callbacks for reporting an exception or a text message against a context.
 */
package com.elmelia;

import android.content.Context;

public interface ErrorReporter {
	void onError(Context context, Exception e);
	void onMessage(Context context, String e);
}
