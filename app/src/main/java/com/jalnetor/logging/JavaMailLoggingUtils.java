/*
 * Reads the mail.debug.auth flag from JavaMail, and switches logging off or on for the current
 * thread through IsLoggingEnabled.
 */
package com.jalnetor.logging;

import com.sun.mail.util.PropUtil;

import java.util.Properties;

import javax.mail.Session;

public class JavaMailLoggingUtils {
	/**
	 * Defaults to false when the property is absent; the init argument is not read.
	 */
	public static boolean debugAuth(boolean init, Properties props) {
		return PropUtil.getBooleanProperty(props, "mail.debug.auth", false);
	}

	public static boolean debugAuth(boolean init, Session session) {
		return PropUtil.getBooleanSessionProperty(session, "mail.debug.auth", false);
	}

	public static void suspendTracing() {
		IsLoggingEnabled.nope();
	}

	public static void resumeTracing() {
		IsLoggingEnabled.yes();
	}
}
