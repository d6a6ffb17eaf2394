/*
 * Serves a Google Drive v2 API subset over loopback HTTP from a real folder, so uploads and
 * deletes change real files the tests read back. Every item's id is the URL-safe, unpadded Base64
 * of its path relative to that folder, with "root" for the folder itself. handle sends
 * "/o/oauth2/" paths to oauth without a token check, and answers any other request lacking "Bearer
 * " + token with 401. It then routes by method and path to listing, metadata, download, multipart
 * upload or child delete, and turns any exception into a 500. oauth keeps one pending code: the
 * auth page replaces it with a fresh UUID, and a matching authorization_code exchange or a refresh
 * with "refresh-" + token returns the token and clears the code.
 */
package com.jalnetor.clouds.gdrive;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Google Drive v2 API on loopback: the files, folders and uploads live in a real
 * folder; ids are the items' paths there ("root" is the folder itself). Requests need the Bearer
 * token given to the constructor, else 401. It also signs in as Google's OAuth server does: the
 * auth page shows a fresh code, and the token endpoint trades that code (once), or the refresh
 * token "refresh-" + token, for the token.
 */
class DriveStandIn {
	/**
	 * Both the mime type written for folders and the one that makes an upload create a folder
	 * instead of a file.
	 */
	static final String FOLDER = "application/vnd.google-apps.folder";
	final HttpServer server;
	final File dir;
	final String token;
	final String base;
	/**
	 * The code last shown by the auth page, or null once exchanged. Only the latest page's code is
	 * accepted.
	 */
	private String code;

	DriveStandIn(File dir, String token) throws IOException {
		this.dir = dir;
		this.token = token;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			// Sign-in paths are matched before the token check, since the client has no token yet.
			if (ex.getRequestURI().getPath().startsWith("/o/oauth2/")) {
				oauth(ex);
				return;
			}
			if (!("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				send(ex, 401, "{\"error\":\"invalid_token\"}");
				return;
			}
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			String method = ex.getRequestMethod();
			Matcher m;
			if (method.equals("GET") && path.equals("/drive/v2/files")) {
				// The parent's id is the first single-quoted value in the decoded query. When
				// there is none, group() throws and the request gets a 500.
				m = Pattern.compile("q='([^']*)'").matcher(URLDecoder.decode(query, "UTF-8"));
				m.find();
				File folder = file(m.group(1));
				JSONArray items = new JSONArray();
				// listFiles returns null for a non-folder, which is listed as empty.
				File[] children = folder.listFiles();
				if (children != null)
					for (File f : children)
						items.put(meta(f));
				send(ex, 200, new JSONObject().put("items", items).toString());
			} else if (method.equals("GET") && path.startsWith("/drive/v2/files/")) {
				File f = file(path.substring("/drive/v2/files/".length()));
				send(ex, f.exists() ? 200 : 404, f.exists() ? meta(f).toString() : "{}");
			} else if (method.equals("GET") && path.startsWith("/download/")) {
				File f = file(path.substring("/download/".length()));
				if (!f.isFile()) {
					send(ex, 404, "");
					return;
				}
				// Raw file bytes, sent without the JSON Content-Type that send sets.
				byte[] data = Files.readAllBytes(f.toPath());
				ex.sendResponseHeaders(200, data.length);
				ex.getResponseBody().write(data);
				ex.close();
			} else if (method.equals("POST") && (path.equals("/upload/drive/v2/files") || path.equals("/drive/v2/files/"))) {
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				byte[] body = readAll(ex.getRequestBody());
				// The boundary is everything after "boundary=" up to any ";". Part 0 is the JSON
				// metadata and part 1 the file's bytes.
				byte[][] parts = parts(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0]);
				JSONObject md = new JSONObject(new String(parts[0], StandardCharsets.UTF_8));
				// The first listed parent, or the root when no parents are given.
				File parent = md.has("parents") ? file(md.getJSONArray("parents").getJSONObject(0).getString("id")) : dir;
				File f = new File(parent, md.getString("title"));
				if (FOLDER.equals(md.optString("mimeType")))
					f.mkdirs();
				else
					Files.write(f.toPath(), parts[1]);
				send(ex, 200, meta(f).toString());
			} else if (method.equals("DELETE") && (m = Pattern.compile("/drive/v2/files/([^/]+)/children/([^/]+)").matcher(path)).matches()) {
				File f = file(m.group(2));
				// Deletes only when the item really sits in the named parent, recursively for
				// folders. A 204 or 404 is sent without a body.
				boolean ok = f.getParentFile().equals(file(m.group(1))) && delete(f);
				ex.sendResponseHeaders(ok ? 204 : 404, -1);
				ex.close();
			} else
				send(ex, 404, "{}");
		} catch (Exception e) {
			send(ex, 500, String.valueOf(e));
		}
	}

	private void oauth(HttpExchange ex) throws Exception {
		if (ex.getRequestURI().getPath().equals("/o/oauth2/auth")) {
			// Each page load replaces the pending code, so an earlier page's code stops working.
			code = java.util.UUID.randomUUID().toString();
			send(ex, 200, "<html><body><input id=\"code\" type=\"text\" readonly=\"readonly\" value=\"" + code + "\"></body></html>");
			return;
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0];
		java.util.Map<String, String> form = new java.util.HashMap<>();
		// Parses a multipart form: each part's field name and the value between the blank line and
		// the part's closing CRLF.
		for (String p : body.split("--" + Pattern.quote(boundary))) {
			Matcher m = Pattern.compile("name=\"([^\"]+)\"[\\s\\S]*?\r\n\r\n([\\s\\S]*)\r\n$").matcher(p);
			if (m.find())
				form.put(m.group(1), m.group(2));
		}
		boolean refresh = "refresh_token".equals(form.get("grant_type")) && ("refresh-" + token).equals(form.get("refresh_token"));
		if (refresh || code != null && code.equals(form.get("code")) && "authorization_code".equals(form.get("grant_type"))) {
			// Cleared on every success, refresh included, so a code can be exchanged once.
			code = null;
			send(ex, 200, new JSONObject().put("access_token", token).put("expires_in", 3600).put("token_type", "Bearer")
					.put("refresh_token", "refresh-" + token).toString());
		} else
			send(ex, 400, "{\"error\":\"invalid_grant\"}");
	}

	String id(File f) {
		String rel = dir.toPath().relativize(f.toPath()).toString();
		// For example, the folder Mail directly under dir has the relative path "Mail", and its id
		// is that path's Base64.
		return rel.isEmpty() ? "root" : Base64.getUrlEncoder().withoutPadding().encodeToString(rel.getBytes(StandardCharsets.UTF_8));
	}

	File file(String id) {
		return id.equals("root") ? dir : new File(dir, new String(Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8));
	}

	private JSONObject meta(File f) throws Exception {
		JSONObject jo = new JSONObject().put("id", id(f)).put("title", f.getName())
				.put("modifiedDate", String.format("%tFT%<tT.%<tLZ", f.lastModified()));
		if (f.isDirectory())
			return jo.put("mimeType", FOLDER);
		if (f.getName().endsWith(".gdoc")) // a Google Docs document: Drive gives it no size and no download link
			return jo.put("mimeType", "application/vnd.google-apps.document");
		return jo.put("mimeType", "application/octet-stream").put("fileSize", String.valueOf(f.length()))
				.put("downloadUrl", base + "download/" + id(f));
	}

	private static boolean delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		return f.delete();
	}

	/** The bodies of the multipart parts, in order. */
	private static byte[][] parts(byte[] body, String boundary) {
		// ISO-8859-1 maps each byte to one char and back, so binary upload bodies survive the
		// string split unchanged.
		String s = new String(body, StandardCharsets.ISO_8859_1);
		String[] pieces = s.split("--" + Pattern.quote(boundary));
		java.util.List<byte[]> out = new java.util.ArrayList<>();
		for (String p : pieces) {
			// Pieces with no header end are skipped, such as the preamble and the closing "--".
			// The substring drops the headers and the CRLF before the next boundary.
			int start = p.indexOf("\r\n\r\n");
			if (start == -1)
				continue;
			String content = p.substring(start + 4, p.length() - 2);
			out.add(content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return out.toArray(new byte[0][]);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String body) throws IOException {
		byte[] data = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		// A length of -1 tells HttpServer no body follows, which the empty-body 404 for downloads
		// uses.
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}
}
