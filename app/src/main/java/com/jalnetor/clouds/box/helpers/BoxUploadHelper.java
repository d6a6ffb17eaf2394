package com.jalnetor.clouds.box.helpers;

import static com.jalnetor.clouds.utils.http.HttpCalls.executeJson;
import static com.jalnetor.clouds.utils.http.HttpCalls.logError;
import static com.jalnetor.clouds.utils.http.HttpRequestFactory.createMultipartEntity;
import static com.jalnetor.clouds.utils.http.HttpRequestFactory.createPost;

import com.jalnetor.clouds.box.BoxCloud;
import com.jalnetor.clouds.box.BoxUrls;
import com.jalnetor.clouds.box.config.BoxConstants;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.helpers.ProgressUploadHelper;
import com.jalnetor.clouds.helpers.parsing.JsonUtils;
import com.jalnetor.clouds.model2.FileItem;
import com.jalnetor.clouds.model2.FolderItem;
import com.jalnetor.clouds.upload.ResponseUtils;
import com.jalnetor.clouds.utils.http.ProgressFileBody;
import com.jalnetor.clouds.utils.http.UploadProgress;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.jalnetor.pub.commons.flags.BreakFlag;

import java.io.File;

import my.apache.http.client.methods.HttpPost;
import my.apache.http.entity.mime.MultipartEntity;

import org.json.JSONObject;

/**
 * Uploads a file into a Box folder: the name and parent as the "attributes" part, the content as
 * the "file" part. A null name means the local file's name.
 */
public class BoxUploadHelper extends ProgressUploadHelper {
	private final BoxCloud cloud;

	public BoxUploadHelper(BoxCloud cloud) {
		super(BoxConstants.providerName);
		this.cloud = cloud;
	}

	@Override
	public FileItem uploadFile(File file, String name, FolderItem folder, OnProgressListener listener, BreakFlag flag)
			throws CloudException {
		if (name == null)
			name = file.getName();
		track("Upload file: %s. Size: %d. Path: %s", name, file.length(), folder.id);
		try {
			HttpPost post = createPost(BoxUrls.uploadUrl + "files/content");
			MultipartEntity form = createMultipartEntity();
			JSONObject attributes = new JSONObject().put("name", name).put("parent", new JSONObject().put("id", folder.id));
			ResponseUtils.addPart(form, "attributes", attributes.toString());
			UploadProgress progress = new UploadProgress().setListener(listener).setBreakFlag(flag).setRequest(post);
			form.addPart("file", new ProgressFileBody(post, file, name, progress));
			post.setEntity(form);
			JSONObject answer = executeJson(cloud, post);
			return (FileItem) BoxDirHelper.parseItem(JsonUtils.getObjectAt(JsonUtils.getArray(answer, "entries"), 0), folder);
		} catch (Exception e) {
			logError(e);
			return null;
		}
	}
}
