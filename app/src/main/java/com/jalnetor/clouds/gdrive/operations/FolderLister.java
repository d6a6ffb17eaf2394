/*
 * Lists a Drive folder and turns Drive v2 file JSON into CloudItems. listFolder builds a query for
 * the folder's non-trashed children, fetches it through ErrorChecker and fills folder.children via
 * parseItems and parseItem. parseItem and appendFields are public because FileDownloader,
 * FileUploader and FolderOperations reuse them for single-item metadata, so the field list decides
 * what every caller can read.
 */
package com.jalnetor.clouds.gdrive.operations;

import com.jalnetor.clouds.base.BaseCloud;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.gdrive.GDriveCloud;
import com.jalnetor.clouds.gdrive.config.GDriveConstants;
import com.jalnetor.clouds.gdrive.model.GDriveFile;
import com.jalnetor.clouds.upload.ErrorChecker;
import com.jalnetor.clouds.helpers.parsing.JsonUtils;
import com.jalnetor.clouds.model.items.CloudItem;
import com.jalnetor.clouds.model.items.Folder2;
import com.jalnetor.commons.utils.DateUtils2;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.commons.utils.CollectionUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import my.apache.http.client.methods.HttpGet;

import org.json.JSONArray;
import org.json.JSONObject;

public class FolderLister extends BaseCloud {

	private final GDriveCloud cloud;

	public FolderLister(GDriveCloud cloud) {
		super(GDriveConstants.PROVIDER_NAME);
		this.cloud = cloud;
	}

	@Override
	public Folder2 listFolder(Folder2 folder) throws CloudException {
		log("Get content folder: %s", folder);

		// A null folder stands for the root: its empty path makes buildListUrl query 'root'.
		if (folder == null)
			folder = new Folder2("", "0");

		try {
			String url = buildListUrl(folder);
			HttpGet httpGet = new HttpGet(url);
			JSONObject jo = ErrorChecker.executeJson(cloud, httpGet, url);

			folder.children = parseItems(jo, folder);

		} catch (Exception e) {
			// On failure children is left unchanged, and the folder is still returned if handle
			// does not throw.
			ErrorChecker.handle(e);
		}
		return folder;
	}

	/**
	 * A response without items yields an empty list rather than null.
	 */
	private List<CloudItem> parseItems(JSONObject jo, Folder2 parent) {
		List<CloudItem> list = CollectionUtils.newArrayList();
		JSONArray list2;
		if (jo.has("items")) {
			list2 = JsonUtils.getArray(jo, "items");
			for (int i = 0; i < list2.length(); i++) {
				JSONObject je = JsonUtils.getObjectAt(list2, i);
				CloudItem file = parseItem(je, parent);
				if (file != null)
					list.add(file);
			}
		}
		return list;
	}

	public CloudItem parseItem(JSONObject entry, Folder2 parent) {
		String type = JsonUtils.getString(entry, "mimeType");
		String title = JsonUtils.getString(entry, "title");
		String id = JsonUtils.getString(entry, "id");

		CloudItem e;
		// Folders are told apart only by the Drive folder MIME type; every other item becomes a
		// GDriveFile.
		if ("application/vnd.google-apps.folder".equals(type))
			e = new Folder2(title, id);
		else {
			GDriveFile file = new GDriveFile(title, id);
			e = file;
			file.downloadUrl = getDownloadUrl(entry);
			file.mimeType = type;
			// optLong gives 0 when fileSize is absent.
			file.size = entry.optLong("fileSize");
		}
		e.date = parseDate(entry);
		e.parent = parent;

		log("Item: %s", e);

		return e;
	}

	// Prefers the direct link, then Office export formats, then any export link, then the web link.
	private String getDownloadUrl(JSONObject jo) {
		String url = JsonUtils.optString(jo, "downloadUrl");
		if (url == null) {
			JSONObject jo2 = JsonUtils.optObject(jo, "exportLinks");
			if (jo2 != null) {
				if (url == null)
					url = JsonUtils.optString(jo2, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
				if (url == null)
					url = JsonUtils.optString(jo2, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
				if (url == null)
					url = JsonUtils
							.optString(jo2, "application/vnd.openxmlformats-officedocument.presentationml.presentation");
				if (url == null)
					url = JsonUtils.getString(jo2, jo2.keys().next());
			}
			if (url == null)
				url = JsonUtils.getString(jo, "webContentLink");
		}
		return url;
	}

	/**
	 * Returns null when modifiedDate is missing, and the current time when the text does not match
	 * the UTC millisecond pattern.
	 */
	private Date parseDate(JSONObject entry) {
		Date date;
		String d = JsonUtils.optString(entry, "modifiedDate");
		if (d == null)
			return null;

		// The format is created on first use and is shared by all instances through the static
		// field.
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		try {
			date = dateFormat.parse(d);
		} catch (ParseException e) {
			log("Unknown date: %s", d);
			date = DateUtils2.now();
		}
		return date;
	}

	private static SimpleDateFormat dateFormat;

	/**
	 * For a folder with path "Docs" and id "X" the query is
	 * q='X'%20in%20parents%20and%20trashed=false; an empty or null path uses 'root' instead of the
	 * id.
	 */
	private String buildListUrl(Folder2 parent) {
		StringBuilder sb = new StringBuilder(GDriveConstants.apiUrl);
		sb.append("files?");
		sb.append("q=");
		sb.append("'");
		if (StringUtils.isNullOrEmpty(parent.path))
			sb.append("root");
		else
			sb.append(parent.id);
		sb.append("'");
		sb.append("%20in%20parents");
		sb.append("%20and%20trashed=false&");
		appendFields(sb, "items");
		return sb.toString();
	}

	/**
	 * With startBrace "items" this appends fields=items(title,...,webContentLink) for a list; with
	 * null it appends the bare field list, as for a single file.
	 */
	public StringBuilder appendFields(StringBuilder sb, String startBrace) {
		sb.append("fields=");
		if (startBrace != null) {
			sb.append(startBrace);
			sb.append("(");
		}
		sb.append("title,fileSize,mimeType,id,modifiedDate,downloadUrl,exportLinks,webContentLink");
		if (startBrace != null) {
			sb.append(")");
		}
		return sb;
	}
}
