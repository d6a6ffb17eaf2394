package com.elmelia.cache;

/**
 * Published through the app's event bus (getService gives a proxy that calls every subscriber):
 * the viewer re-decoded a message's subject with a charset the user chose, and the holders of
 * the message's subject take the new text for that uid.
 */
public interface SubjectCache {

	void put(String uid, String subject);
}
