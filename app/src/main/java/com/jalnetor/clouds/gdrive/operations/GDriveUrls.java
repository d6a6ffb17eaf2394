/*
 * Static helpers that build pieces of Drive requests: the MIME type and JSON metadata for uploads
 * and new folders, OAuth authorization URLs with the full Drive scope and the out-of-band
 * redirect, and a scan of an HTML page's hidden inputs. Endpoints and the client id are read from
 * GDriveConstants at call time.
 */
package com.jalnetor.clouds.gdrive.operations;

import com.jalnetor.clouds.gdrive.config.GDriveConstants;
import com.jalnetor.clouds.upload.ResponseUtils;
import com.jalnetor.clouds.utils.common.WebUtils;
import com.jalnetor.clouds.model.items.Folder2;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.commons.utils.CollectionUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GDriveUrls {

	public static String getMimeType(String fileName) {
		String mimeType = WebUtils.getMimeType(fileName);
		if (mimeType == null)
			mimeType = "application/octet-stream";
		return mimeType;
	}

	/**
	 * For a parent with path "Docs" and id "X" this gives {"title":..., "parents":[{"id":"X"}]}; a
	 * parent with an empty path adds no parents entry.
	 */
	public static JSONObject buildMetadata(String fileName, Folder2 rgf) throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("title", fileName);
		if (!StringUtils.isNullOrEmpty(rgf.path)) {
			JSONArray ja = new JSONArray();
			{
				JSONObject jo2 = new JSONObject();
				jo2.put("id", rgf.id);
				ja.put(jo2);
			}
			jo.put("parents", ja);
		}
		return jo;
	}

	// Collects the name/value pairs of hidden input fields in an HTML page.
	public static Map<String, String> parseHiddenInputs(String body) {
		Map<String, String> map = CollectionUtils.newHashMap();
		int pos = 0;
		while (true) {
			int pos_start = body.indexOf("<input type=\"hidden\"", pos);
			if (pos_start == -1)
				break;
			// Scanning resumes just past the matched tag prefix, and attributes are read only up
			// to and including the closing >.
			pos = pos_start + 20;
			int pos_end = body.indexOf(">", pos);
			if (pos_end == -1)
				break;
			pos_end++;
			String name = ResponseUtils.getAttribute(body, "name", pos, pos_end);
			String value = ResponseUtils.getAttribute(body, "value", pos, pos_end);
			// Inputs without a name are skipped, a missing value becomes an empty string, and a
			// repeated name keeps its last value.
			if (name != null) {
				if (value == null)
					value = "";
				map.put(name, value);
			}
		}
		return map;
	}

	public static String buildAuthUrl() {
		StringBuilder sb = new StringBuilder(GDriveConstants.authUrl);
		sb.append("?scope=");
		sb.append("https://www.googleapis.com/auth/drive");
		sb.append("&redirect_uri=");
		sb.append("urn:ietf:wg:oauth:2.0:oob");
		sb.append("&response_type=code&client_id=").append(GDriveConstants.clientId);
		return sb.toString();
	}

	public static String buildLoginUrl(String gauth) {
		StringBuilder sb = new StringBuilder("https://accounts.google.com/o/oauth2/");
		sb.append("auth");
		sb.append("?from_login=1&scope=");
		sb.append("https://www.googleapis.com/auth/drive");
		sb.append("&response_type=code&redirect_uri=");
		sb.append("urn:ietf:wg:oauth:2.0:oob");
		// gauth is appended as given, without URL encoding.
		sb.append("&as=").append(gauth).append("&client_id=").append(GDriveConstants.clientId);
		return sb.toString();
	}

	public static String getTokenUrl() {
		return GDriveConstants.tokenUrl;
	}

}
