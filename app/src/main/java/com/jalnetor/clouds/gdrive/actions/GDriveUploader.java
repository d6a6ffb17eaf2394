/*
 * Uploads a local file to Google Drive as one multipart request and turns the JSON reply into a
 * CloudFile. The request holds a JSON metadata part built by GDriveApi and a file part that also
 * carries the progress listener and break flag. HttpClients sends it through the storage service,
 * and GDriveDirHelper parses the reply with the target folder as its parent.
 */
package com.jalnetor.clouds.gdrive.actions;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.entities.items.CloudFile;
import com.jalnetor.clouds.entities.items.CloudFolder;
import com.jalnetor.clouds.helpers.CloudApiBase;
import com.jalnetor.clouds.gdrive.GDriveService;
import com.jalnetor.clouds.gdrive.api.GDriveApi;
import com.jalnetor.clouds.utils.http.HttpClients;
import com.jalnetor.clouds.utils.http.MultipartEntity2;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.jalnetor.pub.clouds.utils.http.CounterFileBody;
import com.jalnetor.pub.clouds.utils.http.HttpFactory;
import com.jalnetor.pub.commons.flags.BreakFlag;

import java.io.File;
import java.nio.charset.Charset;

import my.apache.http.client.methods.HttpPost;
import my.apache.http.entity.mime.content.StringBody;

import org.json.JSONObject;

public class GDriveUploader extends CloudApiBase {
	private final GDriveService storage;

	public GDriveUploader(GDriveService storage) {
		super("GDrive");
		this.storage = storage;
	}

	@Override
	public CloudFile uploadFile(File file, String cloudFileName, CloudFolder folder, OnProgressListener onProgress, BreakFlag breakFlag)
			throws CloudException {
		CloudFile cloudFile = null;

		try {
			long length = file.length();
			// A null cloudFileName falls back to the local file's name, so both the Drive title
			// and the mime type are taken from it.
			cloudFileName = cloudFileName == null ? file.getName() : cloudFileName;

			track("Upload file: %s. Size: %d. Path: %s", cloudFileName, length, folder.id);

			String API_UPLOAD_FILES = "https://www.googleapis.com/upload/drive/v2/files?uploadType=multipart";

			HttpPost post = HttpFactory.post(API_UPLOAD_FILES);

			// Chosen by GDriveApi from the name; when no type is known this is
			// application/octet-stream.
			String mimeType = GDriveApi.getMimeType(cloudFileName);

			MultipartEntity2 reqEntity = new MultipartEntity2();

			JSONObject request = GDriveApi.buildMetadata(cloudFileName, folder);

			StringBody body = new StringBody(request.toString(), "application/json", Charset.forName("UTF-8"));
			reqEntity.addPart("test", body);

			CounterFileBody fileBody = new CounterFileBody(post, file, cloudFileName, mimeType, onProgress, breakFlag);
			reqEntity.addPart("data", fileBody);
			post.setEntity(reqEntity);

			JSONObject json = HttpClients.executeRequest(storage, post, API_UPLOAD_FILES);

			cloudFile = (CloudFile) new GDriveDirHelper(storage).parseItem(json, folder);
		} catch (Exception e) {
			if (!HttpClients.isNetworkError(e)) {
				HttpClients.logError(e);
			}
		}

		return cloudFile;
	}
}
