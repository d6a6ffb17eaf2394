package com.jalnetor.clouds.gdrive.utils;

import com.jalnetor.clouds.gdrive.config.GDriveConstants;
import com.jalnetor.clouds.model2.FolderItem;
import com.jalnetor.pub.commons.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Drive's sign-in addresses (the GDriveConstants settings) and the metadata of a new item.
 */
public class GDriveUrls {

	public static String getAuthUrl() {
		return com.jalnetor.clouds.gdrive.operations.GDriveUrls.buildAuthUrl();
	}

	public static String getTokenUrl() {
		return GDriveConstants.tokenUrl;
	}

	/**
	 * The title, and the parent folder unless it is the root (an empty path).
	 */
	public static JSONObject buildFolderJson(String name, FolderItem parent) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("title", name);
		if (parent != null && !StringUtils.isNullOrEmpty(parent.path))
			json.put("parents", new JSONArray().put(new JSONObject().put("id", parent.id)));
		return json;
	}
}
