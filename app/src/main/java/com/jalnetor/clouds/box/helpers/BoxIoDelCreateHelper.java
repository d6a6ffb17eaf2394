package com.jalnetor.clouds.box.helpers;

import static com.jalnetor.clouds.utils.http.HttpCalls.executeJson;
import static com.jalnetor.clouds.utils.http.HttpCalls.executeRaw;
import static com.jalnetor.clouds.utils.http.HttpCalls.logError;
import static com.jalnetor.clouds.utils.http.HttpRequestFactory.createDelete;
import static com.jalnetor.clouds.utils.http.HttpRequestFactory.createPost;

import com.jalnetor.clouds.box.BoxCloud;
import com.jalnetor.clouds.box.BoxUrls;
import com.jalnetor.clouds.box.config.BoxConstants;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.exceptions.ServerException;
import com.jalnetor.clouds.helpers.DirectoryHelper;
import com.jalnetor.clouds.helpers.IoDelCreateHelper;
import com.jalnetor.clouds.model2.FileItem;
import com.jalnetor.clouds.model2.FolderItem;
import com.jalnetor.clouds.upload.ResponseUtils;

import my.apache.http.HttpResponse;
import my.apache.http.entity.StringEntity;

import org.json.JSONObject;

/**
 * Creates Box folders and deletes files and folders (a folder with what it holds).
 */
public class BoxIoDelCreateHelper extends IoDelCreateHelper {
	private final BoxCloud cloud;

	public BoxIoDelCreateHelper(BoxCloud cloud) {
		super(BoxConstants.providerName);
		this.cloud = cloud;
	}

	@Override
	public FolderItem createFolder(FolderItem parent, String name) throws CloudException {
		track("Create folder: %s. Parent: %s", name, parent);
		try {
			my.apache.http.client.methods.HttpPost post = createPost(BoxUrls.apiUrl + "folders");
			JSONObject body = new JSONObject().put("name", name).put("parent", new JSONObject().put("id", parent.id));
			post.setEntity(new StringEntity(body.toString(), "UTF-8"));
			return (FolderItem) BoxDirHelper.parseItem(executeJson(cloud, post), parent);
		} catch (Exception e) {
			logError(e);
			return null;
		}
	}

	@Override
	public void deleteFile(FileItem file) throws CloudException {
		delete("files/" + file.id);
	}

	@Override
	public void deleteFolder(FolderItem folder) throws CloudException {
		delete("folders/" + folder.id + "?recursive=true");
	}

	private void delete(String path) throws CloudException {
		track("Delete: %s", path);
		HttpResponse response = executeRaw(cloud, createDelete(BoxUrls.apiUrl + path));
		ResponseUtils.consume(response);
		if (response.getStatusLine().getStatusCode() != 204)
			throw new ServerException(path + ": " + response.getStatusLine().getStatusCode());
	}

	@Override
	protected DirectoryHelper getDirHelper() {
		return new BoxDirHelper(cloud);
	}
}
