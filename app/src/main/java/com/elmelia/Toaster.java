/*
 * Shows short toasts using the service-located Context; showError shows the tag, a blank line,
 * then the exception's message chain.
 */
package com.elmelia;

import android.content.Context;
import android.widget.Toast;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.Exceptions;

public class Toaster {

	public static void showToast(CharSequence message) {
		Context context = ServiceLocator.get(Context.class);
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showError(CharSequence tag, Exception e) {
		showToast(String.format("%s\n\n%s", tag, Exceptions.getErrorMessageChain(e)));
	}

}
