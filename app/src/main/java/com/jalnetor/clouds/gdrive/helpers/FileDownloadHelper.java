/*
 * Opens a download stream for a Drive file. getFile tries the file's stored download URL first; if
 * there is none or the reply is not 200, it re-reads the file's metadata through a fresh
 * DirHelper, copies the new link and fields onto the file, and tries once more. A second non-200
 * reply is consumed and becomes ServerException. Errors go to logError, and if it returns, the
 * result is null.
 */
package com.jalnetor.clouds.gdrive.helpers;

import static com.jalnetor.clouds.utils.http.HttpCalls.executeJson;
import static com.jalnetor.clouds.utils.http.HttpCalls.executeRaw;
import static com.jalnetor.clouds.utils.http.HttpCalls.logError;
import static com.jalnetor.clouds.utils.http.HttpRequestFactory.createGet;
import static com.jalnetor.clouds.upload.ResponseUtils.consume;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.exceptions.ServerException;
import com.jalnetor.clouds.gdrive.GDriveService;
import com.jalnetor.clouds.gdrive.config.GDriveConstants;
import com.jalnetor.clouds.gdrive.file.GDriveFile;
import com.jalnetor.clouds.helpers.FileCloudHelper;
import com.jalnetor.clouds.model2.FileItem;

import java.io.InputStream;

import my.apache.http.HttpResponse;
import my.apache.http.client.methods.HttpGet;

import org.json.JSONObject;

public class FileDownloadHelper extends FileCloudHelper {

	private final GDriveService cloud;

	public FileDownloadHelper(GDriveService aCloud) {
		super("GDrive");
		cloud = aCloud;
	}

	/**
	 * Builds files/<id>?fields=title,... with no items wrapper, since a single-file reply carries
	 * the fields at top level.
	 */
	private String buildFileUrl(String aFileId, DirHelper aHelper) {
		StringBuilder u = new StringBuilder(GDriveConstants.apiUrl);
		u.append("files/").append(aFileId).append("?");
		aHelper.appendFields(u, null);
		return u.toString();
	}

	private void refreshMetadata(GDriveFile aFile) throws CloudException {
		// A fresh DirHelper gives the same field list and parsing as listing; parent stays null
		// because only file fields are copied back.
		DirHelper sub = new DirHelper(cloud);
		String infoUrl = buildFileUrl(aFile.id, sub);
		HttpGet getRequest = createGet(infoUrl);
		JSONObject infoJson = executeJson(cloud, getRequest);
		// parseItem returns a GDriveFile unless the reply's mime type is the folder type.
		GDriveFile file2 = (GDriveFile) sub.parseItem(infoJson, null);
		// parent and mimeType are not copied, so the caller's values stay on aFile.
		aFile.downloadUrl = file2.downloadUrl;
		aFile.id = file2.id;
		aFile.path = file2.path;
		aFile.modified = file2.modified;
		aFile.size = file2.size;
	}

	private HttpResponse fetchResponse(GDriveFile aFile) throws CloudException {
		HttpGet getRequest = createGet(aFile.downloadUrl);
		return executeRaw(cloud, getRequest);
	}

	@Override
	public InputStream getFile(FileItem aFile) throws CloudException {
		InputStream inputStream = null;
		try {
			// A plain FileItem is wrapped in a GDriveFile with no download URL, which sends it
			// straight to the metadata refresh; modified, size and mimeType are carried over
			// first.
			GDriveFile file = aFile instanceof GDriveFile ? (GDriveFile) aFile : new GDriveFile(aFile.path,
					aFile.id);
			if (file != aFile) {
				file.modified = aFile.modified;
				file.size = aFile.size;
				file.mimeType = aFile.mimeType;
			}
			track("Get filestream: %s", file);
			HttpResponse response;
			response = file.downloadUrl == null ? null : fetchResponse(file);
			// No download link or the request failed: refresh the metadata and retry.
			if (response == null || response.getStatusLine().getStatusCode() != 200) {
				// The failed reply is consumed so its connection is released before the second
				// request.
				if (response != null)
					consume(response);
				refreshMetadata(file);
				response = fetchResponse(file);
				if (response.getStatusLine().getStatusCode() != 200) {
					consume(response);
					throw new ServerException();
				}
			}
			// The stream is returned open; the caller must close it to release the connection.
			inputStream = response.getEntity().getContent();
		} catch (Exception e) {
			logError(e);
		}
		return inputStream;
	}
}
