/*
 * Lists the children of a OneDrive folder through the entity's Live Connect client. dir requests
 * the folder id plus "/files", checks the response for an error, and hands the JSON to getContent,
 * which turns each element of its "data" array into a CloudItem tied to the given parent. Any
 * exception is passed to HttpCalls.reportError instead of propagating directly.
 */
package com.jalnetor.clouds.onedrive.helpers;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.helpers.DirectoryHelper;
import com.jalnetor.clouds.model2.CloudItem;
import com.jalnetor.clouds.model2.FolderItem;
import com.jalnetor.clouds.onedrive.entity.OneDriveEntity;
import com.jalnetor.clouds.onedrive.utils.OneDriveUtils;
import com.jalnetor.clouds.utils.http.HttpCalls;
import com.jalnetor.clouds.helpers.parsing.JsonUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveOperation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OneDriveDirHelper extends DirectoryHelper {
	private final OneDriveEntity _entity;

	public OneDriveDirHelper(OneDriveEntity entity) {
		super("OneDrive");
		_entity = entity;
	}

	@Override
	public FolderItem dir(FolderItem parent) throws CloudException {
		track("Get content folder: %s", parent);
		// A null parent means the root: the new FolderItem has an empty name and id "me/skydrive",
		// so the request path becomes "me/skydrive/files".
		if (parent == null)
			parent = new FolderItem("", "me/skydrive");
		try {
			LiveConnectClient conClient = _entity.getConClient();
			LiveOperation live = conClient.get(parent.id + "/files");
			JSONObject json = OneDriveUtils.getResultOrThrowError(live);
			// The parsed list replaces the parent's contents, and the same object that was passed
			// in is returned.
			parent.contents = getContent(json, parent);
		} catch (Exception e) {
			HttpCalls.reportError(e);
		}
		return parent;
	}

	private List<CloudItem> getContent(JSONObject json, FolderItem parent) {
		List<CloudItem> list = CommonHelpers.newArrayList();
		JSONArray array = JsonUtils.getArray(json, "data");
		for (int i = 0; i < array.length(); i++) {
			// Entries that parseEntry returns as null are dropped, so the list can be shorter than
			// the "data" array.
			CloudItem entry = OneDriveUtils.parseEntry(JsonUtils.getObjectAt(array, i), parent);
			if (entry != null)
				list.add(entry);
		}
		return list;
	}
}
