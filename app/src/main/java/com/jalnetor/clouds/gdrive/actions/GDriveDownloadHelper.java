/*
 * Opens a download stream for a Drive file. It first tries the download URL already stored on the
 * file. If that URL is absent or does not answer 200, it fetches fresh metadata with
 * GDriveDirHelper's field list and parser and tries once more. A second non-200 answer ends in
 * ServerException.
 */
package com.jalnetor.clouds.gdrive.actions;

import com.jalnetor.clouds.model.files.CloudFile;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.exceptions.ServerException;
import com.jalnetor.clouds.helpers.DownloadHelper;
import com.jalnetor.clouds.gdrive.GDriveService;
import com.jalnetor.clouds.gdrive.GDriveUrls;
import com.jalnetor.clouds.gdrive.model.GDriveFile;
import com.jalnetor.clouds.gdrive.settings.GDriveConstants;
import com.jalnetor.clouds.utils.http.HtmlParser;
import com.jalnetor.clouds.utils.http.HttpClients;
import com.jalnetor.pub.clouds.utils.http.HttpFactory;

import java.io.InputStream;

import my.apache.http.HttpEntity;
import my.apache.http.HttpResponse;
import my.apache.http.client.methods.HttpGet;

import org.json.JSONObject;

public class GDriveDownloadHelper extends DownloadHelper {
	private final GDriveService service;

	public GDriveDownloadHelper(GDriveService service) {
		super(GDriveConstants.providerName);
		this.service = service;
	}

	@Override
	public InputStream getFile(CloudFile file) throws CloudException {
		InputStream is = null;
		try {
			GDriveFile gdFile;
			if (file instanceof GDriveFile) {
				gdFile = (GDriveFile) file;
			} else {
				// A plain CloudFile carries no download URL, so this copy always goes through the
				// metadata refresh.
				gdFile = new GDriveFile(file.name, file.id);
				gdFile.modifiedDate = file.modifiedDate;
				gdFile.fileSize = file.fileSize;
				gdFile.mimeType = file.mimeType;
			}
			track("Get filestream: %s", gdFile);
			HttpResponse response = gdFile.downloadUrl == null ? null : requestDownload(gdFile);
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				// The known download URL still works.
			} else {
				if (response != null)
					HtmlParser.consume(response);
				// The refresh writes into gdFile itself, so a GDriveFile passed in keeps the new
				// URL for later calls.
				refreshMetadata(gdFile);
				response = requestDownload(gdFile);
				if (response.getStatusLine().getStatusCode() != 200) {
					HtmlParser.consume(response);
					throw new ServerException();
				}
			}
			// The stream comes straight from the live response entity and is handed to the caller
			// unread.
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
		} catch (Exception e) {
			HttpClients.rethrow(e);
		}
		return is;
	}

	/**
	 * Fetches files/{id} with the bare field list and copies URL, id, name, date and size onto the
	 * given file; its MIME type is left unchanged.
	 */
	private void refreshMetadata(GDriveFile file) throws CloudException {
		GDriveDirHelper helper = new GDriveDirHelper(service);
		String url = buildMetadataUrl(file.id, helper);
		HttpGet get = HttpFactory.get(url);
		JSONObject json = HttpClients.getJson(service, get, url);
		GDriveFile metadata = (GDriveFile) helper.parseItem(json, null);
		file.downloadUrl = metadata.downloadUrl;
		file.id = metadata.id;
		file.name = metadata.name;
		file.modifiedDate = metadata.modifiedDate;
		file.fileSize = metadata.fileSize;
	}

	private String buildMetadataUrl(String id, GDriveDirHelper helper) {
		StringBuilder sb = new StringBuilder();
		sb.append(GDriveUrls.driveApiUrl);
		sb.append("files/").append(id).append('?');
		helper.appendFields(sb, null);
		return sb.toString();
	}

	private HttpResponse requestDownload(GDriveFile file) throws CloudException {
		String downloadUrl = file.downloadUrl;
		HttpGet get = HttpFactory.get(downloadUrl);
		HttpResponse response = HttpClients.execute(service, get, downloadUrl);
		return response;
	}
}
