package com.jalnetor.clouds.box.helpers;

import static com.jalnetor.clouds.utils.http.HttpCalls.executeJson;
import static com.jalnetor.clouds.utils.http.HttpRequestFactory.createGet;

import com.jalnetor.clouds.box.BoxCloud;
import com.jalnetor.clouds.box.BoxUrls;
import com.jalnetor.clouds.box.config.BoxConstants;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.helpers.DirectoryHelper;
import com.jalnetor.clouds.helpers.parsing.JsonUtils;
import com.jalnetor.clouds.model2.CloudItem;
import com.jalnetor.clouds.model2.FileItem;
import com.jalnetor.clouds.model2.FolderItem;
import com.jalnetor.commons.utils.CommonHelpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists a Box folder (the root, id "0", for none) through the folder items call.
 */
public class BoxDirHelper extends DirectoryHelper {
	private final BoxCloud cloud;

	public BoxDirHelper(BoxCloud cloud) {
		super(BoxConstants.providerName);
		this.cloud = cloud;
	}

	@Override
	public FolderItem dir(FolderItem folder) throws CloudException {
		track("Get content folder: %s", folder);
		if (folder == null)
			folder = new FolderItem("", "0");
		JSONObject json = executeJson(cloud, createGet(BoxUrls.apiUrl + "folders/" + folder.id
				+ "/items?fields=type,id,name,size,modified_at&limit=1000"));
		List<CloudItem> items = CommonHelpers.newArrayList();
		JSONArray entries = JsonUtils.getArray(json, "entries");
		for (int i = 0; i < entries.length(); i++)
			items.add(parseItem(JsonUtils.getObjectAt(entries, i), folder));
		folder.contents = items;
		return folder;
	}

	/**
	 * A folder or file entry of Box's answers, under the given parent.
	 */
	static CloudItem parseItem(JSONObject json, FolderItem parent) {
		CloudItem item;
		if ("folder".equals(JsonUtils.getString(json, "type")))
			item = new FolderItem(JsonUtils.getString(json, "name"), JsonUtils.getString(json, "id"));
		else {
			FileItem file = new FileItem(JsonUtils.getString(json, "name"), JsonUtils.getString(json, "id"));
			file.size = json.optLong("size");
			item = file;
		}
		String modified = JsonUtils.optString(json, "modified_at");
		try {
			if (modified != null)
				item.modified = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ENGLISH).parse(modified);
		} catch (ParseException e) {
			// left without a date
		}
		item.parent = parent;
		return item;
	}
}
