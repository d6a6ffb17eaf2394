package com.jalnetor.clouds.onedrive.utils;

import com.jalnetor.clouds.exceptions.ServerException;
import com.jalnetor.clouds.helpers.parsing.JsonUtils;
import com.jalnetor.clouds.model2.CloudItem;
import com.jalnetor.clouds.model2.FileItem;
import com.jalnetor.clouds.model2.FolderItem;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.microsoft.live.LiveOperation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class OneDriveUtils {
	public static CloudItem parseEntry(JSONObject o, FolderItem root) {
		String id = JsonUtils.getString(o, "id");
		String name = JsonUtils.optString(o, "name");
		String type = JsonUtils.optString(o, "type");

		// Both "folder" and "album" become a CloudFolder. Any other type, a missing one included,
		// is treated as a file.
		boolean isFolder = CollectionUtils.areEqual(type, "folder")
				|| CollectionUtils.areEqual(type, "album");

		CloudItem i = null;
		if (isFolder) {
			i = new FolderItem(name, id);
		} else {
			FileItem file = new FileItem(name, id);
			// Only the size is taken from the JSON.
			file.size = JsonUtils.getLong(o, "size");
			i = file;
		}

		i.modified = parseDate(o);
		i.parent = root;

		Track.me("OneDrive", "Item: %s", i);

		return i;
	}

	private static SimpleDateFormat _dateTZFmt;

	/**
	 * Parses "updated_time" such as 2020-01-31T12:00:00+0000, using a numeric zone offset and
	 * English month rules. If the text does not parse, the current time is used. The formatter is
	 * created on first use and then shared.
	 */
	private static Date parseDate(JSONObject o) {
		if (_dateTZFmt == null) {
			_dateTZFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",
					Locale.ENGLISH);
		}

		Date date;
		try {
			String dateStr = JsonUtils.getString(o, "updated_time");
			date = _dateTZFmt.parse(dateStr);
		} catch (ParseException e) {
			Track.it(e);
			date = DateUtils.now();
		}
		return date;
	}

	/**
	 * The script the sign-in page runs: a submitted form hands its login and password to the page's
	 * "Android" object.
	 */
	public static String getLoginJs() {
		return "document.addEventListener('submit', function() {"
				+ " var l = document.querySelector('input[type=email],input[type=text]');"
				+ " var p = document.querySelector('input[type=password]');"
				+ " Android.onLogin(l ? l.value : '', p ? p.value : ''); }, true);";
	}

	public static JSONObject getResultOrThrowError(LiveOperation op)
			throws ServerException {
		JSONObject result = op.getResult();
		// A result with an "error" member becomes a ServerException carrying its message and code.
		// Any other result is returned unchanged.
		if (result.has("error")) {
			JSONObject error = result.optJSONObject("error");
			String message = error.optString("message");
			String code = error.optString("code");
			throw new ServerException(message, code);
		}
		return result;
	}
}
