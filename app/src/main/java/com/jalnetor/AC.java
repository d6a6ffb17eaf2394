/*
 * Calls Notification.setLatestEventInfo through reflection, looking the method up again on every
 * call.
 */
package com.jalnetor;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AC {

	public static void setLatestEventInfo(Notification notification, Context context, CharSequence contentTitle, CharSequence contentText,
			PendingIntent contentIntent) {
		try {
			Method method = Notification.class.getMethod("setLatestEventInfo",
					new Class[] { Context.class, CharSequence.class, CharSequence.class, PendingIntent.class });

			// Any lookup, access, argument or invocation failure is rethrown wrapped in an
			// unchecked RuntimeException, so callers never see a checked exception.
			method.invoke(notification, context, contentTitle, contentText, contentIntent);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}
}
