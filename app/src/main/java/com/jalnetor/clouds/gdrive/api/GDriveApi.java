/*
 * Static helpers for the Drive flow: the mime type and JSON metadata for an upload, a scan of HTML
 * for hidden form inputs, and the OAuth authorization and token addresses. The authorization
 * addresses use the out-of-band redirect, so the code is shown on the page rather than sent to a
 * callback address, which is where GetCodeJavaScriptInterface reads it.
 */
package com.jalnetor.clouds.gdrive.api;

import com.jalnetor.clouds.entities.items.CloudFolder;
import com.jalnetor.clouds.gdrive.settings.GDriveConstants;
import com.jalnetor.clouds.utils.common.WebUtils;
import com.jalnetor.clouds.utils.http.HtmlParser;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GDriveApi {

	public static String getMimeType(String cloudFileName) {
		String mimeType = WebUtils.getMimeType(cloudFileName);
		mimeType = mimeType == null ? "application/octet-stream" : mimeType;
		return mimeType;
	}

	public static JSONObject buildMetadata(String cloudFileName, CloudFolder folder) throws JSONException {
		// METADATA
		JSONObject request = new JSONObject();
		request.put("title", cloudFileName);
		// The parents list is added only when the folder has a parentId, and it then names the
		// folder's own id; a folder with an empty parentId gets no parents entry.
		if (!StringUtils.isNullOrEmpty(folder.parentId)) {
			JSONArray parents = new JSONArray();
			JSONObject parent = new JSONObject();
			parent.put("id", folder.id);
			parents.put(parent);
			request.put("parents", parents);
		}
		return request;
	}

	/**
	 * Returns a name-to-value map for each hidden input tag in order; a later tag with the same
	 * name replaces the earlier value. The loop stops when no marker remains or a tag never
	 * closes.
	 */
	public static Map<String, String> parseHiddenInputs(String response) {
		int pos = 0;
		String sign = "<input type=\"hidden\"";
		Map<String, String> values = CollectionUtils.newMap();

		while (true) {
			pos = response.indexOf(sign, pos);

			if (pos == -1) {
				break;
			}
			pos += sign.length();
			int end = response.indexOf(">", pos);

			if (end == -1) {
				break;
			}
			// After this step, pos..end covers the tag's attributes up to and including its
			// closing '>', so the attributes of the next tag are never read.
			end++;

			String name = HtmlParser.getAttributeValue(response, "name", pos, end);
			String value = HtmlParser.getAttributeValue(response, "value", pos, end);

			// Inputs without a name are skipped, and a missing value is stored as an empty string.
			if (name != null) {
				value = value == null ? "" : value;
				values.put(name, value);
			}
		}
		return values;
	}

	public static String buildAuthUrl() {
		StringBuilder address = new StringBuilder();
		address.append("https://accounts.google.com/o/oauth2/");
		address.append("auth?scope=https://www.googleapis.com/auth/drive&redirect_uri=urn:ietf:wg:oauth:2.0:oob");
		address.append("&response_type=code&client_id=").append(GDriveConstants.apiKey);
		String url = address.toString();
		return url;
	}

	public static String buildAuthUrlForAccount(String accountId) {
		StringBuilder address = new StringBuilder();
		address.append("https://accounts.google.com/o/oauth2/");
		address.append("auth?from_login=1&scope=https://www.googleapis.com/auth/drive&response_type=code&redirect_uri=urn:ietf:wg:oauth:2.0:oob");
		// The as parameter passes the account id to the sign-in page, together with from_login=1.
		address.append("&as=").append(accountId);
		address.append("&client_id=").append(GDriveConstants.apiKey);
		String url = address.toString();
		return url;
	}

	public static String getTokenUrl() {
		return "https://accounts.google.com/o/oauth2/token";
	}
}
