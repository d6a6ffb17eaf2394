/*
 * Reports a failure, given as an exception or as a message, together with an Android Context.
 */
package com.elmelia;

import android.content.Context;

public interface ErrorReporter {

	void report(Context context, Exception e);

	void report(Context context, String message);
}
