/*
 * Opens a byte stream for a Drive file by issuing a GET on its stored download link. A plain
 * CloudFile is first copied into a GDriveFile with no link, which forces a metadata lookup. When
 * the link is absent or answers with anything but 200, refreshLink asks FolderLister to build and
 * parse a fresh single-file metadata request, and the download is then tried once more.
 */
package com.jalnetor.clouds.gdrive.operations;

import com.jalnetor.clouds.base.BaseStreamCloud;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.exceptions.ServerException;
import com.jalnetor.clouds.gdrive.GDriveCloud;
import com.jalnetor.clouds.gdrive.config.GDriveConstants;
import com.jalnetor.clouds.gdrive.model.GDriveFile;
import com.jalnetor.clouds.upload.ErrorChecker;
import com.jalnetor.clouds.upload.ResponseUtils;
import com.jalnetor.clouds.model.items.CloudFile;

import java.io.InputStream;

import my.apache.http.HttpResponse;
import my.apache.http.client.methods.HttpGet;

import org.json.JSONObject;

public class FileDownloader extends BaseStreamCloud {

	private final GDriveCloud cloud;

	public FileDownloader(GDriveCloud cloud2) {
		super(GDriveConstants.PROVIDER_NAME);
		cloud = cloud2;
	}

	@Override
	public InputStream openStream(CloudFile file) throws CloudException {
		InputStream is = null;
		// Any failure, including the ServerException below, goes to ErrorChecker.handle; if handle
		// returns instead of throwing, null is returned.
		try {
			GDriveFile rgf;
			if (file instanceof GDriveFile)
				rgf = (GDriveFile) file;
			else {
				rgf = new GDriveFile(file.path, file.id);
				rgf.date = file.date;
				rgf.size = file.size;
				rgf.mimeType = file.mimeType;
			}
			log("Get filestream: %s", rgf);

			HttpResponse httpResponse;

			// Without a working link, fetch fresh metadata and retry once.
			do {
				if (rgf.downloadUrl == null)
					httpResponse = null;
				else
					httpResponse = fetchResponse(rgf);

				if (httpResponse != null)
					if (httpResponse.getStatusLine().getStatusCode() == 200)
						break;

				// A rejected first response is drained before the retry starts.
				if (httpResponse != null) {
					ResponseUtils.consume(httpResponse);
					httpResponse = null;
				}

				refreshLink(rgf);

				httpResponse = fetchResponse(rgf);
				if (httpResponse.getStatusLine().getStatusCode() == 200)
					break;
				ResponseUtils.consume(httpResponse);
				throw new ServerException();

			} while (false);

			is = httpResponse.getEntity().getContent();
		} catch (Exception e) {
			ErrorChecker.handle(e);
		}
		return is;
	}

	/**
	 * Copies the fresh link, id, path, date and size into the same object, so a GDriveFile passed
	 * in by the caller keeps the new link for later calls.
	 */
	private void refreshLink(GDriveFile rgf) throws CloudException {
		FolderLister fl = new FolderLister(cloud);

		String url = buildFileUrl(rgf.id, fl);
		HttpGet httpGet = new HttpGet(url);

		JSONObject jo = ErrorChecker.executeJson(cloud, httpGet, url);
		GDriveFile rgf2 = (GDriveFile) fl.parseItem(jo, null);

		rgf.downloadUrl = rgf2.downloadUrl;
		rgf.id = rgf2.id;
		rgf.path = rgf2.path;
		rgf.date = rgf2.date;
		rgf.size = rgf2.size;
	}

	private String buildFileUrl(String fileId, FolderLister fl) {
		StringBuilder sb = new StringBuilder(GDriveConstants.apiUrl);
		sb.append("files/");
		sb.append(fileId);
		sb.append("?");

		fl.appendFields(sb, null);
		return sb.toString();
	}

	private HttpResponse fetchResponse(GDriveFile rgf) throws CloudException {
		String u = rgf.downloadUrl;
		HttpGet httpGet = new HttpGet(u);
		return ErrorChecker.execute(cloud, httpGet, u);
	}
}
