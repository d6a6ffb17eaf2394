package com.jalnetor.errors.submit;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends an error report to the report server, at the address the "errors.server.url" setting
 * names, as a UTF-8 url-encoded form with the fields "version" and "report" (as the app's server
 * api submits reports).
 */
public class PgpServiceApi {

	public void send(String version, String report) throws IOException {
		String address = System.getProperty("errors.server.url");
		if (address == null)
			throw new IOException("No report server address");

		String form = "version=" + URLEncoder.encode(String.valueOf(version), "utf-8") + "&report="
				+ URLEncoder.encode(report, "utf-8");

		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes("utf-8"));
			}
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new IOException("Report server answered " + code);
		} finally {
			connection.disconnect();
		}
	}
}
