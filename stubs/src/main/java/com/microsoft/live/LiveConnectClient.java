// Stand-in for the OneDrive (Live Connect) SDK's LiveConnectClient, which no registry serves: the
// REST calls the app makes (GET, POST of JSON, DELETE, download, PUT of a file into a folder), sent
// with the session's bearer token to the server the "onedrive.api.url" setting names; the JSON
// reply (an empty object for an empty body) or the download's body is handed back.
package com.microsoft.live;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Requests go to the server named by the onedrive.api.url system property, not to the Live Connect
 * REST host the SDK uses. Failures surface as IOException, where the SDK's calls throw
 * LiveOperationException.
 */
public class LiveConnectClient {
	private final LiveConnectSession session;

	public LiveConnectClient(LiveConnectSession session) {
		this.session = session;
	}

	public LiveOperation get(String path) throws IOException {
		return new LiveOperation(reply(open(path, "GET")));
	}

	public LiveOperation post(String path, JSONObject body) throws IOException {
		HttpURLConnection c = open(path, "POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		return new LiveOperation(reply(c));
	}

	public LiveOperation delete(String path) throws IOException {
		return new LiveOperation(reply(open(path, "DELETE")));
	}

	public LiveDownloadOperation download(String path) throws IOException {
		HttpURLConnection c = open(path, "GET");
		if (c.getResponseCode() >= 400)
			throw new IOException("HTTP " + c.getResponseCode());
		return new LiveDownloadOperation(c.getInputStream());
	}

	public LiveOperation upload(String parentId, String name, File file, OverwriteOption overwrite, Object onProgress, Object breakFlag) throws IOException {
		String path = parentId + "/files/" + URLEncoder.encode(name, "UTF-8") + "?overwrite=" + (overwrite == OverwriteOption.Overwrite);
		HttpURLConnection c = open(path, "PUT");
		c.setDoOutput(true);
		c.setFixedLengthStreamingMode(file.length());
		try (InputStream in = new FileInputStream(file); OutputStream out = c.getOutputStream()) {
			copy(in, out);
		}
		return new LiveOperation(reply(c));
	}

	private HttpURLConnection open(String path, String method) throws IOException {
		String base = System.getProperty("onedrive.api.url");
		if (base == null)
			throw new IOException("onedrive.api.url is not set");
		HttpURLConnection c = (HttpURLConnection) new URL(base.endsWith("/") ? base + path : base + "/" + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("Authorization", "Bearer " + session.accessToken);
		return c;
	}

	/**
	 * An error status that carries a JSON body is handed back here as the result object, whereas
	 * the SDK raises error replies as exceptions.
	 */
	private static JSONObject reply(HttpURLConnection c) throws IOException {
		int code = c.getResponseCode();
		InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			try (InputStream i = in) {
				copy(i, body);
			}
		}
		String text = body.toString("UTF-8");
		if (text.trim().isEmpty() && code < 400)
			return new JSONObject();
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			throw new IOException("HTTP " + code + ": no JSON reply", e);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
	}
}
