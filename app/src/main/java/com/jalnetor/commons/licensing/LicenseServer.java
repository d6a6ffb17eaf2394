package com.jalnetor.commons.licensing;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Asks the licence server, at the address the "license.server.url" setting names, whether a key
 * is valid: it posts the key and takes HTTP 200 as acceptance. No address set, an unreachable
 * server or any other answer is a refusal.
 */
public class LicenseServer {
	public boolean verify(String key) {
		String address = System.getProperty("license.server.url");
		if (address == null) {
			return false;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(key.getBytes(StandardCharsets.UTF_8));
			}
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			return false;
		}
	}
}
