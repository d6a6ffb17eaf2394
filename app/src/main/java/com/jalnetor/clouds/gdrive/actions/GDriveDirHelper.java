/*
 * Lists a Drive folder by building a query for its children that are not trashed, fetching the
 * result as JSON through the service's HTTP client and turning each returned item into a folder or
 * file entry. parseItem and appendFields are public, so the download and file-operation helpers
 * reuse the same field list and parsing for single items. The date formatter is created on first
 * use and kept for the life of the helper.
 */
package com.jalnetor.clouds.gdrive.actions;

import com.jalnetor.clouds.model.files.CloudEntry;
import com.jalnetor.clouds.model.files.CloudFolder;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.helpers.DirHelper;
import com.jalnetor.clouds.gdrive.GDriveService;
import com.jalnetor.clouds.gdrive.GDriveUrls;
import com.jalnetor.clouds.gdrive.model.GDriveFile;
import com.jalnetor.clouds.gdrive.settings.GDriveConstants;
import com.jalnetor.clouds.utils.common.JsonFields;
import com.jalnetor.clouds.utils.http.HttpClients;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.pub.clouds.utils.http.HttpFactory;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import my.apache.http.client.methods.HttpGet;

import org.json.JSONArray;
import org.json.JSONObject;

public class GDriveDirHelper extends DirHelper {
	private final GDriveService service;
	private SimpleDateFormat dateFormat;

	public GDriveDirHelper(GDriveService service) {
		super(GDriveConstants.providerName);
		this.service = service;
	}

	@Override
	public CloudFolder dir(CloudFolder folder) throws CloudException {
		track("Get content folder: %s", folder);
		// A null folder becomes a placeholder with an empty name; buildListUrl keys on the empty
		// name, not the id, to query root.
		if (folder == null)
			folder = new CloudFolder("", "0");
		try {
			String url = buildListUrl(folder);
			HttpGet get = HttpFactory.get(url);
			JSONObject json = HttpClients.getJson(service, get, url);
			// Replaces the folder's items in place and returns the same object, so callers holding
			// the folder see the new listing.
			folder.items = parseItems(json, folder);
		} catch (Exception e) {
			HttpClients.rethrow(e);
		}
		return folder;
	}

	private List<CloudEntry> parseItems(JSONObject json, CloudFolder parent) {
		List<CloudEntry> list = CollectionUtils.newList();
		// A response without an items key yields an empty list rather than an error.
		if (json.has("items") == false)
			return list;
		JSONArray items = JsonFields.getArray(json, "items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject itemJson = JsonFields.getObjectAt(items, i);
			CloudEntry item = parseItem(itemJson, parent);
			if (item != null)
				list.add(item);
		}
		return list;
	}

	public CloudEntry parseItem(JSONObject itemJson, CloudFolder parent) {
		CloudEntry item;
		String mimeType = JsonFields.optString(itemJson, "mimeType");
		String title = JsonFields.optString(itemJson, "title");
		String id = JsonFields.optString(itemJson, "id");
		// Only the folder MIME type produces a CloudFolder; every other type, including native
		// documents, becomes a GDriveFile with URL, type and size.
		if ("application/vnd.google-apps.folder".equals(mimeType))
			item = new CloudFolder(title, id);
		else {
			GDriveFile file = new GDriveFile(title, id);
			item = file;
			file.downloadUrl = getDownloadUrl(itemJson);
			file.mimeType = mimeType;
			file.fileSize = JsonFields.optLong(itemJson, "fileSize");
		}
		item.modifiedDate = parseModifiedDate(itemJson);
		// Parent may be null, as when a single file's metadata is refreshed.
		item.parent = parent;
		track("Item: %s", item);
		return item;
	}

	/**
	 * Picks the link in this order: direct downloadUrl, then the exportLinks entries for the
	 * word-processing, spreadsheet and presentation Open XML formats, then whichever export key
	 * the iterator yields first, then webContentLink; null when none exists.
	 */
	private String getDownloadUrl(JSONObject itemJson) {
		String downloadUrl = JsonFields.optString(itemJson, "downloadUrl");
		if (downloadUrl == null) {
			JSONObject exportLinks = null;
			if (itemJson.has("exportLinks"))
				exportLinks = JsonFields.getObject(itemJson, "exportLinks");
			if (exportLinks != null) {
				if (downloadUrl == null)
					downloadUrl = JsonFields.optString(exportLinks, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
				if (downloadUrl == null)
					downloadUrl = JsonFields.optString(exportLinks, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
				if (downloadUrl == null)
					downloadUrl = JsonFields.optString(exportLinks, "application/vnd.openxmlformats-officedocument.presentationml.presentation");
				// Take any link.
				if (downloadUrl == null)
					downloadUrl = JsonFields.getString(exportLinks, (String) exportLinks.keys().next());
			}
			if (downloadUrl == null)
				downloadUrl = JsonFields.optString(itemJson, "webContentLink");
		}
		return downloadUrl;
	}

	/**
	 * Expects the pattern with milliseconds and a literal Z, read as UTC; a missing field gives
	 * null, while an unparseable one is logged and replaced by the current time.
	 */
	private Date parseModifiedDate(JSONObject itemJson) {
		String modifiedDate = JsonFields.optString(itemJson, "modifiedDate");
		if (modifiedDate == null)
			return null;
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
			// The trailing 'Z' marks UTC time.
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		try {
			return dateFormat.parse(modifiedDate);
		} catch (ParseException e) {
			track("Unknown date: %s", modifiedDate);
			return DateUtils.now();
		}
	}

	/**
	 * For a folder with id abc and name Docs this yields
	 * files?q='abc'%20in%20parents%20and%20trashed=false&fields=items(title,...,webContentLink),
	 * with root in place of the id when the name is empty.
	 */
	private String buildListUrl(CloudFolder folder) {
		StringBuilder sb = new StringBuilder();
		sb.append(GDriveUrls.driveApiUrl);
		sb.append("files?q=");
		sb.append('\'');
		if (StringUtils.isNullOrEmpty(folder.name))
			sb.append("root");
		else
			sb.append(folder.id);
		sb.append("'%20");
		sb.append("in");
		sb.append("%20");
		sb.append("parents");
		sb.append("%20");
		sb.append("and");
		sb.append("%20");
		sb.append("trashed=false");
		sb.append('&');
		appendFields(sb, "items");
		return sb.toString();
	}

	/**
	 * With a field name the list is wrapped, giving fields=items(title,...) for listings; with
	 * null it is bare, because a single-file response has these keys at top level. Any key
	 * parseItem reads must stay in this list, or the response omits it.
	 */
	public StringBuilder appendFields(StringBuilder sb, String field) {
		sb.append("fields=");
		if (field != null) {
			sb.append(field);
			sb.append('(');
		}
		sb.append("title").append(',')
				.append("fileSize").append(',')
				.append("mimeType").append(',')
				.append("id").append(',')
				.append("modifiedDate").append(',')
				.append("downloadUrl").append(',')
				.append("exportLinks").append(',')
				.append("webContentLink");
		if (field != null)
			sb.append(')');
		return sb;
	}
}
