/*
 * Lists a folder's children through the Drive files endpoint and turns each JSON item into a
 * FolderItem or GDriveFile. dir builds a query for non-trashed items whose parent is the folder's
 * id, or root when its path is empty, runs it through the service, and stores the parsed items as
 * the folder's contents. parseItem and appendFields are public so the download and modify helpers
 * reuse the same field list and parsing for single-item replies. The date parser is created lazily
 * and kept on the instance.
 */
package com.jalnetor.clouds.gdrive.helpers;

import static com.jalnetor.clouds.utils.http.HttpCalls.executeJson;
import static com.jalnetor.clouds.utils.http.HttpCalls.logError;
import static com.jalnetor.clouds.utils.http.HttpRequestFactory.createGet;
import static com.jalnetor.clouds.helpers.parsing.JsonUtils.getArray;
import static com.jalnetor.clouds.helpers.parsing.JsonUtils.getLong;
import static com.jalnetor.clouds.helpers.parsing.JsonUtils.getObject;
import static com.jalnetor.clouds.helpers.parsing.JsonUtils.getObjectAt;
import static com.jalnetor.clouds.helpers.parsing.JsonUtils.getString;
import static com.jalnetor.clouds.helpers.parsing.JsonUtils.optString;
import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;
import static com.jalnetor.commons.utils.DateUtils.now;
import static com.jalnetor.pub.commons.utils.StringUtils.isNullOrEmpty;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.gdrive.GDriveService;
import com.jalnetor.clouds.gdrive.config.GDriveConstants;
import com.jalnetor.clouds.gdrive.file.GDriveFile;
import com.jalnetor.clouds.helpers.DirectoryHelper;
import com.jalnetor.clouds.model2.CloudItem;
import com.jalnetor.clouds.model2.FolderItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import my.apache.http.client.methods.HttpGet;

import org.json.JSONArray;
import org.json.JSONObject;

public class DirHelper extends DirectoryHelper {

	private final GDriveService cloud;
	/**
	 * Created on first use in parseModified and then reused; SimpleDateFormat is not thread-safe,
	 * so one DirHelper should not parse dates from several threads at once.
	 */
	private SimpleDateFormat dateFormat;

	public DirHelper(GDriveService aCloud) {
		super("GDrive");
		cloud = aCloud;
	}

	private String buildListUrl(FolderItem aDirectory) {
		StringBuilder s = new StringBuilder(GDriveConstants.apiUrl);
		s.append("files?");
		s.append("q='");
		// An empty path marks the root folder; dir's default FolderItem("", "0") takes this
		// branch, so its id "0" is never sent.
		if (isNullOrEmpty(aDirectory.path))
			s.append("root");
		else
			s.append(aDirectory.id);
		// Quote and spaces are percent-encoded by hand; e.g. folder id abc yields
		// q='abc'%20in%20parents%20and%20trashed=false&fields=items(...).
		s.append("'%20in%20parents"); // ' in parents
		s.append("%20and%20trashed=false&");
		// Wrapping the list in items(...) makes the fields apply to each entry of the reply's
		// items array.
		appendFields(s, "items");
		return s.toString();
	}

	/**
	 * Tries in a fixed order: downloadUrl, then the export links for the OpenXML document,
	 * spreadsheet and presentation types, then the first exportLinks key, and webContentLink only
	 * when no export link gave a value; returns null if nothing matched.
	 */
	private String getDownloadUrl(JSONObject json) {
		String url = optString(json, "downloadUrl");
		if (url == null) {
			JSONObject exportLinks = null;
			if (json.has("exportLinks"))
				exportLinks = getObject(json, "exportLinks");
			if (exportLinks != null) {
				if (url == null)
					url = optString(exportLinks, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
				if (url == null)
					url = optString(exportLinks, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
				if (url == null)
					url = optString(exportLinks, "application/vnd.openxmlformats-officedocument.presentationml.presentation");
				if (url == null)
					url = getString(exportLinks, exportLinks.keys().next());
			}
			if (url == null)
				url = optString(json, "webContentLink");
		}
		return url;
	}

	/**
	 * Returns null when modifiedDate is absent and the current time when it is present but does
	 * not match the UTC pattern, so an unreadable date looks like a fresh change.
	 */
	private Date parseModified(JSONObject aJson) {
		String s = optString(aJson, "modifiedDate");
		if (s == null) {
			return null;
		}
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		try {
			return dateFormat.parse(s);
		} catch (ParseException e) {
			track("Unknown date: %s", s);
			return now();
		}
	}

	/**
	 * Returns an empty list when the reply has no items key, so dir sets empty rather than null
	 * contents.
	 */
	private List<CloudItem> parseItems(JSONObject aJson, FolderItem aDirectory) {
		List<CloudItem> items = newArrayList();
		if (aJson.has("items")) {
			JSONArray response = getArray(aJson, "items");
			for (int i = 0; i < response.length(); i++) {
				CloudItem item = parseItem(getObjectAt(response, i), aDirectory);
				if (item != null)
					items.add(item);
			}
		}
		return items;
	}

	/**
	 * The folder mime type alone decides the class; any other type becomes a GDriveFile whose size
	 * is 0 when fileSize is absent. aDirectory may be null, as the download helper passes, which
	 * leaves parent null.
	 */
	public CloudItem parseItem(JSONObject json, FolderItem aDirectory) {
		CloudItem item;
		String mimeType = optString(json, "mimeType");
		String title = optString(json, "title");
		String id = optString(json, "id");
		if ("application/vnd.google-apps.folder".equals(mimeType))
			item = new FolderItem(title, id);
		else {
			GDriveFile i = new GDriveFile(title, id);
			i.downloadUrl = getDownloadUrl(json);
			i.mimeType = mimeType;
			i.size = json.optLong("fileSize");
			item = i;
		}
		item.modified = parseModified(json);
		item.parent = aDirectory;
		track("Item: %s", item);
		return item;
	}

	/**
	 * With "items" this appends fields=items(title,...,webContentLink); with null it appends the
	 * bare list that a single-file reply needs. Returns the same builder.
	 */
	public StringBuilder appendFields(StringBuilder s, String parentField) {
		s.append("fields=");
		if (parentField != null)
			s.append(parentField).append("(");
		s.append("title,fileSize,mimeType,id,modifiedDate,downloadUrl,exportLinks,webContentLink");
		if (parentField != null)
			s.append(")");
		return s;
	}

	@Override
	public FolderItem dir(FolderItem aDirectory) throws CloudException {
		track("Get content folder: %s", aDirectory);
		// A null folder means root: the placeholder has an empty path, so buildListUrl queries
		// root.
		FolderItem dir = aDirectory == null ? new FolderItem("", "0") : aDirectory;
		try {
			HttpGet getRequest = createGet(buildListUrl(dir));
			JSONObject json = executeJson(cloud, getRequest);
			dir.contents = parseItems(json, dir);
		} catch (Exception e) {
			logError(e);
		}
		return dir;
	}

}
