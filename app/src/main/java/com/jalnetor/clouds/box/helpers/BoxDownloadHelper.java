package com.jalnetor.clouds.box.helpers;

import static com.jalnetor.clouds.utils.http.HttpCalls.executeRaw;
import static com.jalnetor.clouds.utils.http.HttpCalls.logError;
import static com.jalnetor.clouds.utils.http.HttpRequestFactory.createGet;

import com.jalnetor.clouds.box.BoxCloud;
import com.jalnetor.clouds.box.BoxUrls;
import com.jalnetor.clouds.box.config.BoxConstants;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.exceptions.ServerException;
import com.jalnetor.clouds.helpers.FileCloudHelper;
import com.jalnetor.clouds.model2.FileItem;
import com.jalnetor.clouds.upload.ResponseUtils;

import java.io.InputStream;

import my.apache.http.HttpResponse;

/**
 * Reads a Box file's content; the caller closes the stream.
 */
public class BoxDownloadHelper extends FileCloudHelper {
	private final BoxCloud cloud;

	public BoxDownloadHelper(BoxCloud cloud) {
		super(BoxConstants.providerName);
		this.cloud = cloud;
	}

	@Override
	public InputStream getFile(FileItem file) throws CloudException {
		track("Get filestream: %s", file);
		HttpResponse response = executeRaw(cloud, createGet(BoxUrls.apiUrl + "files/" + file.id + "/content"));
		if (response.getStatusLine().getStatusCode() != 200) {
			ResponseUtils.consume(response);
			throw new ServerException(file.id + ": " + response.getStatusLine().getStatusCode());
		}
		try {
			return response.getEntity().getContent();
		} catch (Exception e) {
			logError(e);
			return null;
		}
	}
}
