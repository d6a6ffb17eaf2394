package com.jalnetor.clouds.gdrive.helpers;

import static com.jalnetor.clouds.utils.http.HttpCalls.executeJson;
import static com.jalnetor.clouds.utils.http.HttpCalls.logError;
import static com.jalnetor.clouds.utils.http.HttpRequestFactory.createPost;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.gdrive.GDriveService;
import com.jalnetor.clouds.gdrive.config.GDriveConstants;
import com.jalnetor.clouds.gdrive.utils.GDriveUrls;
import com.jalnetor.clouds.helpers.ProgressUploadHelper;
import com.jalnetor.clouds.model2.FileItem;
import com.jalnetor.clouds.model2.FolderItem;
import com.jalnetor.clouds.utils.http.ProgressFileBody;
import com.jalnetor.clouds.utils.http.RelatedMultipartEntity;
import com.jalnetor.clouds.utils.http.UploadProgress;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.jalnetor.pub.commons.flags.BreakFlag;

import java.io.File;
import java.nio.charset.Charset;

import my.apache.http.client.methods.HttpPost;
import my.apache.http.entity.mime.content.StringBody;

/**
 * Uploads a file into a Drive folder: one multipart request, the metadata first and the content
 * second. A null name means the local file's name.
 */
public class FileUploadHelper extends ProgressUploadHelper {

	private final GDriveService cloud;

	public FileUploadHelper(GDriveService aCloud) {
		super("GDrive");
		cloud = aCloud;
	}

	@Override
	public FileItem uploadFile(File file, String name, FolderItem folder, OnProgressListener listener, BreakFlag flag)
			throws CloudException {
		if (name == null)
			name = file.getName();
		track("Upload file: %s. Size: %d. Path: %s", name, file.length(), folder.id);
		try {
			HttpPost post = createPost(GDriveConstants.uploadUrl + "files?uploadType=multipart");
			RelatedMultipartEntity multipart = new RelatedMultipartEntity();
			String metadata = GDriveUrls.buildFolderJson(name, folder).toString();
			multipart.addPart("metadata", new StringBody(metadata, "application/json", Charset.forName("UTF-8")));
			UploadProgress progress = new UploadProgress().setListener(listener).setBreakFlag(flag).setRequest(post);
			multipart.addPart("data", new ProgressFileBody(post, file, name, com.jalnetor.clouds.gdrive.operations.GDriveUrls.getMimeType(name), progress));
			post.setEntity(multipart);
			return (FileItem) new DirHelper(cloud).parseItem(executeJson(cloud, post), folder);
		} catch (Exception e) {
			logError(e);
		}
		return null;
	}
}
