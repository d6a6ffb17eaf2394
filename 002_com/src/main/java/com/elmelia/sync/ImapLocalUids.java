package com.elmelia.sync;

import com.sun.mail.imap.IMAPMessage;

import java.lang.reflect.Method;

import javax.mail.Message;

/**
 * The IMAP message's cached UID, which the JavaMail build the app was written against read and
 * cleared through IMAPFolder.getLocalUID/invalidateUID; the served JavaMail keeps it in
 * IMAPMessage behind getUID()/setUID(long), which are not public. -1 means no UID is known.
 */
class ImapLocalUids {

	static long get(Message message) {
		return (Long) call(message, "getUID", new Class<?>[0]);
	}

	static void invalidate(Message message) {
		call(message, "setUID", new Class<?>[]{long.class}, -1L);
	}

	private static Object call(Message message, String name, Class<?>[] types, Object... args) {
		try {
			Method m = IMAPMessage.class.getDeclaredMethod(name, types);
			m.setAccessible(true);
			return m.invoke(message, args);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
