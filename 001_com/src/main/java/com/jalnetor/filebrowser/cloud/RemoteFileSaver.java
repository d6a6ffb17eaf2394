package com.jalnetor.filebrowser.cloud;

import android.net.Uri;

import com.jalnetor.clouds.CloudBase;
import com.jalnetor.clouds.config.CloudTypes;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.exceptions.IllegalTypeException;
import com.jalnetor.clouds.exceptions.NotAuthorizationException;
import com.jalnetor.clouds.gdrive.config.GDriveConfig;
import com.jalnetor.clouds.listeners.ProgressListener;
import com.jalnetor.clouds.model.Credentials;
import com.jalnetor.clouds.model.items.CloudFile;
import com.jalnetor.clouds.model.items.Folder2;
import com.jalnetor.clouds.model.provider.ProviderDescriptor;
import com.jalnetor.commons.conditions.Condition;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * Saves a file to, and reads one from, a cloud item named by a cloud uri:
 * cloud://KEY/ID?username=USER&password=PASSWORD&name=PATH (as the file browser builds them). The
 * account must have signed in to that cloud before.
 */
public class RemoteFileSaver {
	/**
	 * The clouds that can be reached, by cloud number (the index of their key in CloudTypes).
	 */
	private static final ProviderDescriptor[] providers = { null, null, GDriveConfig.create(), null };

	public static CloudFile save(Uri folderUri, File file, String name, Condition stop, ProgressListener listener)
			throws CloudException {
		CloudBase cloud = getCloud(folderUri);
		Folder2 folder = new Folder2(orEmpty(folderUri.getQueryParameter("name")), getId(folderUri));
		return cloud.upload(file, name, folder, listener, stop);
	}

	public static InputStream openInputStream(Uri fileUri) throws CloudException {
		CloudBase cloud = getCloud(fileUri);
		CloudFile file = new CloudFile(orEmpty(fileUri.getQueryParameter("name")), getId(fileUri));
		return cloud.openStream(file);
	}

	private static CloudBase getCloud(Uri uri) throws CloudException {
		int type = -1;
		if ("cloud".equals(uri.getScheme())) {
			String[] keys = CloudTypes.getKeys();
			for (int i = 0; i < keys.length; i++)
				if (keys[i].equals(uri.getHost()))
					type = i;
		}
		if (type == -1 || providers[type] == null)
			throw new IllegalTypeException();
		CloudBase cloud = providers[type].createProvider();
		Credentials account = cloud.getStorage().findCredentials(uri.getQueryParameter("username"));
		if (account == null)
			throw new NotAuthorizationException();
		cloud.setAccount(account);
		return cloud;
	}

	private static String getId(Uri uri) {
		List<String> segments = uri.getPathSegments();
		return segments.isEmpty() ? "0" : segments.get(segments.size() - 1);
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}
}
