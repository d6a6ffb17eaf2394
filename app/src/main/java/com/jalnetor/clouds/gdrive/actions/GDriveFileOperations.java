/*
 * Creates and deletes Drive folders and files by sending requests through the service's HTTP
 * client. Creation posts JSON metadata with the folder MIME type and parses the reply with
 * GDriveDirHelper. Both delete methods share one path that targets the entry inside its parent's
 * children collection and counts only 204 as success.
 */
package com.jalnetor.clouds.gdrive.actions;

import com.jalnetor.clouds.model.files.CloudEntry;
import com.jalnetor.clouds.model.files.CloudFile;
import com.jalnetor.clouds.model.files.CloudFolder;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.exceptions.ServerException;
import com.jalnetor.clouds.helpers.DirHelper;
import com.jalnetor.clouds.helpers.FileOperationsBase;
import com.jalnetor.clouds.gdrive.GDriveService;
import com.jalnetor.clouds.gdrive.GDriveUrls;
import com.jalnetor.clouds.gdrive.api.GDriveApi;
import com.jalnetor.clouds.gdrive.settings.GDriveConstants;
import com.jalnetor.clouds.utils.http.HtmlParser;
import com.jalnetor.clouds.utils.http.HttpClients;
import com.jalnetor.clouds.utils.http.MultipartEntity2;
import com.jalnetor.pub.clouds.utils.http.HttpFactory;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.nio.charset.Charset;

import my.apache.http.HttpResponse;
import my.apache.http.client.methods.HttpDelete;
import my.apache.http.client.methods.HttpPost;
import my.apache.http.entity.mime.content.StringBody;

import org.json.JSONObject;

public class GDriveFileOperations extends FileOperationsBase {
	private final GDriveService service;

	public GDriveFileOperations(GDriveService service) {
		super(GDriveConstants.providerName);
		this.service = service;
	}

	@Override
	public void deleteFile(CloudFile file) throws CloudException {
		track("Delete file: %s", file);
		deleteItem(file);
	}

	@Override
	public CloudFolder createFolder(CloudFolder folder, String name) throws CloudException {
		track("Create folder: %s. Parent: %s", name, folder);
		CloudFolder newFolder = null;
		try {
			String url = String.format("%sfiles/", GDriveUrls.driveApiUrl);
			HttpPost post = HttpFactory.post(url);
			MultipartEntity2 entity = new MultipartEntity2();
			// Metadata comes from GDriveApi.buildMetadata; the folder MIME type added next is the
			// value parseItem checks when it builds the CloudFolder needed by the cast below.
			JSONObject metadata = GDriveApi.buildMetadata(name, folder);
			metadata.put("mimeType", "application/vnd.google-apps.folder");
			entity.addPart("test", new StringBody(metadata.toString(), "application/json", Charset.forName("UTF-8")));
			post.setEntity(entity);
			JSONObject json = HttpClients.getJson(service, post, url);
			GDriveDirHelper helper = new GDriveDirHelper(service);
			// The new folder's parent is set to the folder passed in.
			newFolder = (CloudFolder) helper.parseItem(json, folder);
		} catch (Exception e) {
			HttpClients.rethrow(e);
		}
		return newFolder;
	}

	@Override
	public void deleteFolder(CloudFolder folder) throws CloudException {
		track("Delete folder: %s", folder);
		deleteItem(folder);
	}

	private void deleteItem(CloudEntry entry) throws CloudException {
		try {
			String url = buildDeleteUrl(entry);
			HttpDelete delete = HttpFactory.delete(url);
			HttpResponse response = HttpClients.execute(service, delete, url);
			// The status is read before the body is consumed, and the body is consumed even on
			// error so the connection is released.
			boolean isError = response.getStatusLine().getStatusCode() != 204;
			HtmlParser.consume(response);
			if (isError)
				throw new ServerException();
		} catch (Exception e) {
			HttpClients.rethrow(e);
		}
	}

	/**
	 * Requires entry.parent to be set. As in listing, an empty or null parent name selects root,
	 * so an entry with id x under root gives files/root/children/x.
	 */
	private String buildDeleteUrl(CloudEntry entry) {
		StringBuilder sb = new StringBuilder();
		sb.append(GDriveUrls.driveApiUrl);
		sb.append("files/");
		if (StringUtils.isNullOrEmpty(entry.parent.name))
			sb.append("root");
		else
			sb.append(entry.parent.id);
		sb.append("/children/").append(entry.id);
		return sb.toString();
	}

	/**
	 * Each call gets a new GDriveDirHelper bound to the same service.
	 */
	@Override
	protected DirHelper getDirHelper() {
		return new GDriveDirHelper(service);
	}
}
