/*
 * Serves a small set of OneDrive REST calls from a loopback HttpServer backed by a real folder.
 * Every request passes through handle and serve. First the bearer header is checked. Then the path
 * is split into an item id and an optional "/files" or "/content" suffix, and the id is mapped
 * back to a File. Finally the method and suffix choose the action. Ids are derived from paths, so
 * an item's id changes if it is renamed. The id and file methods must stay exact inverses.
 */
package com.jalnetor.clouds.onedrive;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the OneDrive (Live Connect) REST API on loopback, which the Live SDK stand-in's
 * LiveConnectClient calls: the files and folders live in a real folder; "me/skydrive" is the
 * folder itself, other ids name an item's path there. Requests without a bearer token get 401.
 * Lists (ID/files), reads (ID, ID/content), uploads (PUT ID/files/NAME), creates folders (POST ID
 * with a name) and deletes (DELETE ID).
 */
public class OneDriveStandIn {
	public final File dir;
	public final String base;
	private final HttpServer server;

	public OneDriveStandIn(File dir) throws IOException {
		this.dir = dir;
		// Port 0 lets the OS choose a free port. base is built from the bound address after start,
		// so tests can form request URLs.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * The root maps to "me/skydrive". Any other item maps to "folder." or "file." followed by
	 * URL-safe, unpadded Base64 of its path relative to dir; for example, a file at sub/a.txt
	 * becomes "file." plus the encoding of "sub/a.txt". URL-safe Base64 contains no slash, so the
	 * id stays a single path segment.
	 */
	public String id(File f) {
		String rel = dir.toPath().relativize(f.toPath()).toString();
		return rel.isEmpty() ? "me/skydrive" : (f.isDirectory() ? "folder." : "file.")
				+ Base64.getUrlEncoder().withoutPadding().encodeToString(rel.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Inverse of id. It drops everything up to the first dot, so the type prefix is ignored, and
	 * decodes the rest as a path under dir. Base64url output holds no dot, so the first dot is
	 * always the prefix's.
	 */
	private File file(String id) {
		return id.equals("me/skydrive") ? dir
				: new File(dir, new String(Base64.getUrlDecoder().decode(id.substring(id.indexOf('.') + 1)), StandardCharsets.UTF_8));
	}

	/**
	 * An HttpHandler may throw only IOException, so any other failure from serve is wrapped.
	 */
	private void handle(HttpExchange ex) throws IOException {
		try {
			serve(ex);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private void serve(HttpExchange ex) throws Exception {
		try {
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			// A header of exactly "Bearer " (length 7) counts as missing. Any non-empty token
			// passes, and its value is not compared with anything.
			if (auth == null || !auth.startsWith("Bearer ") || auth.length() == 7) {
				send(ex, 401, error("request_token_invalid", "No token"));
				return;
			}
			// The raw path is decoded after dropping the leading slash, so escaped file names
			// compare as plain text.
			String path = URLDecoder.decode(ex.getRequestURI().getRawPath().substring(1), "UTF-8");
			String method = ex.getRequestMethod();
			int files = path.indexOf("/files");
			// Worked split: "X/files/a.txt" gives id "X". "X/content" drops its 8-character suffix
			// to give "X". A bare "X" is used unchanged.
			String id = files == -1 ? (path.endsWith("/content") ? path.substring(0, path.length() - 8) : path) : path.substring(0, files);
			File f = file(id);
			// A missing item gets 404 before the method is looked at, so PUT and POST need their
			// parent folder to exist.
			if (!f.exists()) {
				send(ex, 404, error("resource_not_found", id));
			} else if (method.equals("GET") && path.endsWith("/files")) {
				JSONArray data = new JSONArray();
				for (File c : f.listFiles())
					data.put(item(c));
				send(ex, 200, new JSONObject().put("data", data).toString());
			} else if (method.equals("GET") && path.endsWith("/content")) {
				byte[] bytes = Files.readAllBytes(f.toPath());
				// File bytes go out raw with no JSON content type, unlike the other replies, which
				// go through send.
				ex.sendResponseHeaders(200, bytes.length);
				ex.getResponseBody().write(bytes);
				ex.close();
			} else if (method.equals("GET")) {
				send(ex, 200, item(f).toString());
			} else if (method.equals("PUT") && files != -1) {
				File target = new File(f, path.substring(files + "/files/".length()));
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				ex.getRequestBody().transferTo(body);
				Files.write(target.toPath(), body.toByteArray());
				send(ex, 201, item(target).toString());
			} else if (method.equals("POST")) {
				String name = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getString("name");
				File folder = new File(f, name);
				// mkdir returns false when the name already exists, and that case is answered with
				// 400 "resource_already_exists".
				if (!folder.mkdir())
					send(ex, 400, error("resource_already_exists", name));
				else
					send(ex, 201, item(folder).toString());
			} else if (method.equals("DELETE") && f.delete()) {
				ex.sendResponseHeaders(204, -1);
				ex.close();
			} else
				send(ex, 400, error("request_method_invalid", method));
		} catch (Exception e) {
			// Any other failure, such as a POST body without a "name", becomes a JSON 500 carrying
			// the exception text.
			send(ex, 500, error("server_internal_error", String.valueOf(e)));
		}
	}

	private JSONObject item(File f) throws Exception {
		JSONObject jo = new JSONObject().put("id", id(f)).put("name", f.getName())
				.put("updated_time", String.format("%tFT%<tT+0000", f.lastModified()));
		// Folders carry type "folder". Files carry type "file" plus their length as "size".
		return f.isDirectory() ? jo.put("type", "folder") : jo.put("type", "file").put("size", f.length());
	}

	private static String error(String code, String message) throws Exception {
		return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message)).toString();
	}

	/**
	 * Sends a JSON body with its exact byte length, then closes the body stream, which ends the
	 * exchange.
	 */
	private static void send(HttpExchange ex, int code, String body) throws IOException {
		byte[] data = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(code, data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}
}
