// Stand-in for Box (its content API and its OAuth sign-in), which no registry serves, on loopback:
// the files and folders live in a real folder; folder "0" is the folder itself, other ids name an
// item's path there. The sign-in page grants at once: it sends the browser on to ".../done?code=..."
// with a fresh code, which the token address trades (once) for the token given to the constructor.
// API requests without that token get 401. It lists folders' items, reads files' content, creates
// folders (409 for a name in use), deletes files and folders and takes uploads (the "attributes"
// and "file" parts). The app reaches it through the BoxUrls settings (apiUrl, uploadUrl: base + "2.0/";
// authorizeUrl, tokenUrl: base + "oauth2/authorize", base + "oauth2/token").
package com.elmelia.standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * handle wraps serve so that any exception becomes a 500 JSON error; serve answers the sign-in
 * paths first, then requires the bearer token, then routes the API by method and path, while id
 * and file map files under dir to item ids and back.
 */
public class BoxStandIn {
	public final File dir;
	public final String base;
	private final String token;
	private final HttpServer server;
	private String code;

	public BoxStandIn(File dir, String token) throws IOException {
		this.dir = dir;
		this.token = token;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public String id(File f) {
		String rel = dir.toPath().relativize(f.toPath()).toString();
		return rel.isEmpty() ? "0" : Base64.getUrlEncoder().withoutPadding().encodeToString(rel.getBytes(StandardCharsets.UTF_8));
	}

	private File file(String id) {
		return id.equals("0") ? dir : new File(dir, new String(Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8));
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			serve(ex);
		} catch (Exception e) {
			send(ex, 500, "{\"type\":\"error\",\"code\":\"internal_server_error\"}");
		}
	}

	private void serve(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		String method = ex.getRequestMethod();
		if (path.equals("/oauth2/authorize")) {
			code = UUID.randomUUID().toString();
			ex.getResponseHeaders().set("Location", base + "oauth2/done?code=" + code);
			ex.sendResponseHeaders(302, -1);
			ex.close();
			return;
		}
		if (path.equals("/oauth2/token")) {
			Map<String, byte[]> form = parts(ex);
			// Only the authorization_code grant is accepted, so a refresh_token request gets 400
			// here, whereas Box issues a new token for it.
			boolean granted = code != null && code.equals(text(form.get("code")))
					&& "authorization_code".equals(text(form.get("grant_type")));
			code = null;
			if (granted)
				send(ex, 200, new JSONObject().put("access_token", token).put("expires_in", 3600)
						.put("token_type", "bearer").put("refresh_token", "refresh-" + token).toString());
			else
				send(ex, 400, "{\"error\":\"invalid_grant\"}");
			return;
		}
		if (!("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
			send(ex, 401, "{\"type\":\"error\",\"code\":\"unauthorized\"}");
			return;
		}
		Matcher m;
		if (method.equals("GET") && (m = Pattern.compile("/2.0/folders/([^/]+)/items").matcher(path)).matches()) {
			JSONArray entries = new JSONArray();
			File[] children = file(m.group(1)).listFiles();
			if (children == null) {
				send(ex, 404, "{\"type\":\"error\",\"code\":\"not_found\"}");
				return;
			}
			for (File c : children)
				entries.put(item(c));
			send(ex, 200, new JSONObject().put("total_count", entries.length()).put("entries", entries).toString());
		} else if (method.equals("GET") && (m = Pattern.compile("/2.0/files/([^/]+)/content").matcher(path)).matches()) {
			File f = file(m.group(1));
			if (!f.isFile()) {
				send(ex, 404, "{\"type\":\"error\",\"code\":\"not_found\"}");
				return;
			}
			byte[] data = Files.readAllBytes(f.toPath());
			ex.sendResponseHeaders(200, data.length);
			ex.getResponseBody().write(data);
			ex.close();
		} else if (method.equals("POST") && path.equals("/2.0/folders")) {
			JSONObject body = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			File folder = new File(file(body.getJSONObject("parent").getString("id")), body.getString("name"));
			if (folder.mkdir())
				send(ex, 201, item(folder).toString());
			else
				send(ex, 409, "{\"type\":\"error\",\"code\":\"item_name_in_use\"}");
		} else if (method.equals("POST") && path.equals("/2.0/files/content")) {
			Map<String, byte[]> form = parts(ex);
			JSONObject attributes = new JSONObject(text(form.get("attributes")));
			File f = new File(file(attributes.getJSONObject("parent").getString("id")), attributes.getString("name"));
			// An existing file of that name is overwritten, whereas Box answers an upload to a
			// name in use with 409.
			Files.write(f.toPath(), form.get("file"));
			send(ex, 201, new JSONObject().put("total_count", 1).put("entries", new JSONArray().put(item(f))).toString());
		} else if (method.equals("DELETE") && (m = Pattern.compile("/2.0/(files|folders)/([^/]+)").matcher(path)).matches()
				&& delete(file(m.group(2)))) {
			ex.sendResponseHeaders(204, -1);
			ex.close();
		} else
			send(ex, 404, "{\"type\":\"error\",\"code\":\"not_found\"}");
	}

	private JSONObject item(File f) throws Exception {
		JSONObject jo = new JSONObject().put("type", f.isDirectory() ? "folder" : "file").put("id", id(f))
				.put("name", f.getName())
				.put("modified_at", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH).format(new Date(f.lastModified())));
		return f.isDirectory() ? jo : jo.put("size", f.length());
	}

	/**
	 * A folder is removed with everything in it whether or not recursive=true is given, whereas
	 * Box refuses to delete a folder that is not empty without it.
	 */
	private static boolean delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		return f.delete();
	}

	private static String text(byte[] data) {
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}

	/** The parts of a multipart form, by name. */
	private static Map<String, byte[]> parts(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0];
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new HashMap<>();
		for (String p : body.split("--" + Pattern.quote(boundary))) {
			int start = p.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]+)\"").matcher(p);
			if (start != -1 && name.find() && name.start() < start)
				parts.put(name.group(1), p.substring(start + 4, p.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	private static void send(HttpExchange ex, int code, String body) throws IOException {
		byte[] data = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(code, data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}
}
