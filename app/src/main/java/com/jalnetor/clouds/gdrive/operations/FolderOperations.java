/*
 * Creates and deletes Drive folders and files over the v2 REST API. createFolder posts folder
 * metadata built by GDriveUrls.buildMetadata, adds the folder MIME type, and turns the JSON reply
 * into a Folder2 with FolderLister.parseItem. deleteFile and deleteFolder share deleteEntry, which
 * sends a DELETE to a parent/children URL; getLister supplies a fresh FolderLister to the base
 * class.
 */
package com.jalnetor.clouds.gdrive.operations;

import com.jalnetor.clouds.base.BaseCloud;
import com.jalnetor.clouds.base.BaseOperations;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.exceptions.ServerException;
import com.jalnetor.clouds.gdrive.GDriveCloud;
import com.jalnetor.clouds.gdrive.config.GDriveConstants;
import com.jalnetor.clouds.upload.ErrorChecker;
import com.jalnetor.clouds.upload.RelatedMultipartEntity;
import com.jalnetor.clouds.upload.ResponseUtils;
import com.jalnetor.clouds.model.items.CloudFile;
import com.jalnetor.clouds.model.items.CloudItem;
import com.jalnetor.clouds.model.items.Folder2;
import com.jalnetor.commons.utils.StringUtils;

import java.nio.charset.Charset;

import my.apache.http.HttpResponse;
import my.apache.http.client.methods.HttpDelete;
import my.apache.http.client.methods.HttpPost;
import my.apache.http.entity.mime.content.StringBody;

import org.json.JSONObject;

public class FolderOperations extends BaseOperations {

	private final GDriveCloud cloud;

	public FolderOperations(GDriveCloud cloud) {
		super(GDriveConstants.PROVIDER_NAME);
		this.cloud = cloud;
	}

	@Override
	public void deleteFile(CloudFile file) throws CloudException {
		log("Delete file: %s", file);
		deleteEntry(file);
	}

	@Override
	public Folder2 createFolder(Folder2 parent, String title) throws CloudException {
		Folder2 folder;

		log("Create folder: %s. Parent: %s", title, parent);

		try {
			String url = String.format("%sfiles/", GDriveConstants.apiUrl);
			HttpPost httpPost = new HttpPost(url);

			// The metadata alone is sent as a one-part related multipart body, the same entity
			// type the uploader uses.
			RelatedMultipartEntity reqEntity = new RelatedMultipartEntity();
			JSONObject jo = GDriveUrls.buildMetadata(title, parent);
			jo.put("mimeType", "application/vnd.google-apps.folder");
			StringBody metadataBody = new StringBody(jo.toString(), "application/json", Charset.forName("UTF-8"));
			reqEntity.addPart("test", metadataBody);
			httpPost.setEntity(reqEntity);

			jo = ErrorChecker.executeJson(cloud, httpPost, url);

			folder = (Folder2) new FolderLister(cloud).parseItem(jo, parent);

		} catch (Exception e) {
			// null is returned only if ErrorChecker.handle returns instead of throwing.
			ErrorChecker.handle(e);
			folder = null;
		}
		return folder;
	}

	@Override
	public void deleteFolder(Folder2 folder) throws CloudException {
		log("Delete folder: %s", folder);
		deleteEntry(folder);
	}

	private void deleteEntry(CloudItem cf) throws CloudException {

		try {
			String url = buildDeleteUrl(cf);
			HttpDelete httpDelete = new HttpDelete(url);

			HttpResponse httpRsponse = ErrorChecker.execute(cloud, httpDelete, url);
			// Only 204 counts as success; any other status is drained, then raised as
			// ServerException and passed to ErrorChecker.handle.
			boolean error = httpRsponse.getStatusLine().getStatusCode() != 204;
			ResponseUtils.consume(httpRsponse);
			if (error)
				throw new ServerException();

		} catch (Exception e) {
			ErrorChecker.handle(e);
		}
	}

	// Removes the item from its parent folder's children.
	private String buildDeleteUrl(CloudItem cf) {
		// cf.parent must be set, as it is for items from FolderLister.parseItem. An item in a
		// folder with id "X" gives apiUrl + "files/X/children/" + its id, and an item whose parent
		// has an empty path uses root.
		StringBuilder sb = new StringBuilder(GDriveConstants.apiUrl);
		sb.append("files/");
		if (StringUtils.isNullOrEmpty(cf.parent.path))
			sb.append("root");
		else
			sb.append(cf.parent.id);
		sb.append("/children/").append(cf.id);
		return sb.toString();
	}

	@Override
	protected BaseCloud getLister() {
		return new FolderLister(cloud);
	}
}
