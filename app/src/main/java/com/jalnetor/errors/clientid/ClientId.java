/*
 * Returns a client id that persists across calls. It reads the stored value from AppPrefs, and
 * only when that is null does it create a random UUID string and commit it. Every later read then
 * returns the same value.
 */
package com.jalnetor.errors.clientid;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.prefs.AppPrefs;

import java.util.UUID;

public class ClientId {

	public static String getClientId() {
		String uuid = readClientId();
		Track.me("Bug4", "ClientID / uuid() / read() / %s", uuid);
		// An empty string is returned as it is.
		if (uuid == null) {
			uuid = generateGuid();
			Track.me("Bug4", "ClientID / uuid() / createGuid() / %s", uuid);
			storeClientId(uuid);
		}
		return uuid;
	}

	private static void storeClientId(String uuid) {
		AppPrefs prefs = AppPrefs.createPreferences();
		prefs.logKey(uuid);
		prefs.commit();
	}

	private static String readClientId() {
		AppPrefs prefs = AppPrefs.createPreferences();
		return prefs.getUuid();
	}

	private static String generateGuid() {
		return UUID.randomUUID().toString();
	}
}
