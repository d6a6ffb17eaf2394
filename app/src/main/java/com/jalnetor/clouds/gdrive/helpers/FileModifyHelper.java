/*
 * Creates and deletes Drive folders and files for the IoDelCreateHelper base. Deletion removes an
 * item from its parent's children with an HTTP DELETE and treats only status 204 as success.
 * Folder creation posts a related multipart body whose JSON part comes from
 * GDriveUrls.buildFolderJson plus the folder mime type, then parses the reply with
 * DirHelper.parseItem so the new folder gets its id and parent. getDirHelper hands the base class
 * a fresh DirHelper on each call.
 */
package com.jalnetor.clouds.gdrive.helpers;

import static com.jalnetor.clouds.utils.http.HttpCalls.executeJson;
import static com.jalnetor.clouds.utils.http.HttpCalls.executeRaw;
import static com.jalnetor.clouds.utils.http.HttpCalls.logError;
import static com.jalnetor.clouds.utils.http.HttpRequestFactory.createDelete;
import static com.jalnetor.clouds.utils.http.HttpRequestFactory.createPost;
import static com.jalnetor.clouds.upload.ResponseUtils.consume;
import static com.jalnetor.pub.commons.utils.StringUtils.isNullOrEmpty;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.exceptions.ServerException;
import com.jalnetor.clouds.gdrive.GDriveService;
import com.jalnetor.clouds.gdrive.config.GDriveConstants;
import com.jalnetor.clouds.gdrive.utils.GDriveUrls;
import com.jalnetor.clouds.helpers.DirectoryHelper;
import com.jalnetor.clouds.helpers.IoDelCreateHelper;
import com.jalnetor.clouds.model2.CloudItem;
import com.jalnetor.clouds.model2.FileItem;
import com.jalnetor.clouds.model2.FolderItem;
import com.jalnetor.clouds.utils.http.RelatedMultipartEntity;

import java.nio.charset.Charset;

import my.apache.http.HttpResponse;
import my.apache.http.client.methods.HttpDelete;
import my.apache.http.client.methods.HttpPost;
import my.apache.http.entity.mime.content.StringBody;

import org.json.JSONObject;

public class FileModifyHelper extends IoDelCreateHelper {

	private final GDriveService cloud;

	public FileModifyHelper(GDriveService aCloud) {
		super("GDrive");
		cloud = aCloud;
	}

	/**
	 * The status is saved before consume so the connection is released whether or not the delete
	 * succeeded.
	 */
	private void deleteEntry(CloudItem aEntry) throws CloudException {
		// Removes the entry from its parent folder.
		try {
			HttpDelete del = createDelete(buildChildUrl(aEntry));
			HttpResponse response = executeRaw(cloud, del);
			boolean ok = response.getStatusLine().getStatusCode() == 204;
			consume(response);// No json response
			if (!ok)
				throw new ServerException();
		} catch (Exception e1) {
			// A non-204 status ends here too; logError logs it and throws it on to the caller.
			logError(e1);
		}
	}

	/**
	 * entry.parent must be set, as DirHelper.parseItem does for listed items; an empty parent path
	 * selects root, e.g. child abc of root gives files/root/children/abc.
	 */
	private String buildChildUrl(CloudItem entry) {
		StringBuilder u = new StringBuilder(GDriveConstants.apiUrl);
		u.append("files/");
		if (isNullOrEmpty(entry.parent.path))
			u.append("root");
		else
			u.append(entry.parent.id);
		u.append("/children/").append(entry.id);
		return u.toString();
	}

	@Override
	public FolderItem createFolder(FolderItem aParent, String aNewFolder) throws CloudException {
		track("Create folder: %s. Parent: %s", aNewFolder, aParent);
		try {
			HttpPost post = createPost(String.format("%sfiles/", GDriveConstants.apiUrl));
			RelatedMultipartEntity multipart = new RelatedMultipartEntity();
			JSONObject json = GDriveUrls.buildFolderJson(aNewFolder, aParent);
			json.put("mimeType", "application/vnd.google-apps.folder");
			// The metadata travels as a single UTF-8 application/json part.
			StringBody part = new StringBody(json.toString(), "application/json", Charset.forName("UTF-8"));
			multipart.addPart("test", part);
			post.setEntity(multipart);
			JSONObject response = executeJson(cloud, post);
			DirHelper subDir = new DirHelper(cloud);
			// The folder mime type in the reply makes parseItem build a FolderItem, which this
			// cast needs; aParent becomes its parent.
			return (FolderItem) subDir.parseItem(response, aParent);
		} catch (Exception e) {
			logError(e);
		}
		// Reached only when logError returns instead of throwing.
		return null;
	}

	@Override
	public void deleteFile(FileItem aDoomed) throws CloudException {
		track("Delete file: %s", aDoomed);
		// Files and folders share one removal path through deleteEntry.
		deleteEntry(aDoomed);
	}

	@Override
	public void deleteFolder(FolderItem aDoomed) throws CloudException {
		track("Delete folder: %s", aDoomed);
		deleteEntry(aDoomed);
	}

	@Override
	protected DirectoryHelper getDirHelper() {
		return new DirHelper(cloud);
	}

}
