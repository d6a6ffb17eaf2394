/*
 * Uploads a local file to Drive in one multipart request: a JSON metadata part with the title and
 * parent, then the file content. FileContentBody streams the file, reporting to the progress
 * listener and checking the stop condition. FolderLister parses the JSON reply into the new
 * CloudFile under the given parent.
 */
package com.jalnetor.clouds.gdrive.operations;

import com.jalnetor.clouds.base.ProgressReportingBase;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.gdrive.GDriveCloud;
import com.jalnetor.clouds.gdrive.config.GDriveConstants;
import com.jalnetor.clouds.upload.ErrorChecker;
import com.jalnetor.clouds.helpers.http.FileContentBody;
import com.jalnetor.clouds.upload.RelatedMultipartEntity;
import com.jalnetor.clouds.listeners.ProgressListener;
import com.jalnetor.clouds.model.items.CloudFile;
import com.jalnetor.clouds.model.items.Folder2;
import com.jalnetor.commons.conditions.Condition;

import java.io.File;
import java.nio.charset.Charset;

import my.apache.http.client.methods.HttpPost;
import my.apache.http.entity.mime.content.StringBody;

import org.json.JSONObject;

public class FileUploader extends ProgressReportingBase {

	private final GDriveCloud cloud;

	public FileUploader(GDriveCloud cloud) {
		super(GDriveConstants.PROVIDER_NAME);
		this.cloud = cloud;
	}

	@Override
	public CloudFile upload(File todo, String title, Folder2 parent, ProgressListener progress, Condition stopped)
			throws CloudException {

		CloudFile cf;
		try {
			long size = todo.length();
			// A null title falls back to the local file name, and that name also picks the MIME
			// type.
			String fileName = title == null ? todo.getName() : title;

			log("Upload file: %s. Size: %d. Path: %s", fileName, size, parent.id);

			HttpPost httpPost = new HttpPost(GDriveConstants.uploadUrl + "files?uploadType=multipart");

			// Unknown extensions get application/octet-stream from GDriveUrls.getMimeType.
			String mimeType = GDriveUrls.getMimeType(fileName);

			RelatedMultipartEntity reqEntity = new RelatedMultipartEntity();
			// parent must be non-null, because it is dereferenced here and in the log line above.
			JSONObject jo = GDriveUrls.buildMetadata(fileName, parent);
			StringBody metadataBody = new StringBody(jo.toString(), "application/json", Charset.forName("UTF-8"));
			reqEntity.addPart("test", metadataBody);
			String ownerName = GDriveConstants.PROVIDER_NAME;
			FileContentBody fileBody = new FileContentBody(httpPost, todo, fileName, mimeType, progress, stopped,
					ownerName);
			reqEntity.addPart("data", fileBody);

			httpPost.setEntity(reqEntity);

			String url = GDriveConstants.uploadUrl + "files?uploadType=multipart";
			jo = ErrorChecker.executeJson(cloud, httpPost, url);

			cf = (CloudFile) new FolderLister(cloud).parseItem(jo, parent);

		} catch (Exception e) {
			// A cancellation returns null without going to ErrorChecker.handle; other failures
			// also yield null if handle returns instead of throwing.
			if (ErrorChecker.isCancellation(e)) {
				cf = null;
			} else {
				ErrorChecker.handle(e);
				cf = null;
			}
		}
		return cf;
	}
}
