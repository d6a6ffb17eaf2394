package com.jalnetor.filebrowser.cloud;

import static com.jalnetor.commons.utils.CommonHelpers.cast;
import static com.jalnetor.commons.utils.CommonHelpers.equalsNullable;
import static com.jalnetor.commons.utils.CommonHelpers.filterToList;
import static com.jalnetor.commons.utils.CommonHelpers.firstOrNull;
import static com.jalnetor.commons.utils.CommonHelpers.isNotEmptyList;
import static com.jalnetor.commons.utils.CommonHelpers.lastOrNull;
import static com.jalnetor.commons.utils.CommonHelpers.listOf;
import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;
import static com.jalnetor.commons.utils.CommonHelpers.sizeOf;
import static com.jalnetor.commons.utils.CommonHelpers.toLowerCase;

import android.net.Uri;

import com.jalnetor.R;
import com.jalnetor.clouds.CloudBase2;
import com.jalnetor.clouds.box.config.BoxConstants;
import com.jalnetor.clouds.config.CloudRegistry;
import com.jalnetor.clouds.config.CloudTypes;
import com.jalnetor.clouds.dropbox.DropboxProvider;
import com.jalnetor.clouds.dropbox.settings.DropboxConstants;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.exceptions.IllegalTypeException;
import com.jalnetor.clouds.exceptions.NotAuthorizationException;
import com.jalnetor.clouds.exceptions.TooManyFilesException;
import com.jalnetor.clouds.core.Preferences2;
import com.jalnetor.clouds.gdrive.settings.GDriveConstants;
import com.jalnetor.clouds.login.LoginIds;
import com.jalnetor.clouds.login.LoginProvider;
import com.jalnetor.clouds.model.CloudCredentials;
import com.jalnetor.clouds.model.LoginInfo;
import com.jalnetor.clouds.model2.CloudItem;
import com.jalnetor.clouds.model2.FileItem;
import com.jalnetor.clouds.model2.FolderItem;
import com.jalnetor.clouds.onedrive.config.OneDriveKeys;
import com.jalnetor.commons.debug.DebugDumper;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.filebrowser.FileBrowserConfig;
import com.jalnetor.filebrowser.entity.CloudFileInfo;
import com.jalnetor.filebrowser.entity.types.ArchiveEntityType;
import com.jalnetor.filebrowser.entity.types.ContactEntityType;
import com.jalnetor.filebrowser.entity.types.DocumentsEntityType;
import com.jalnetor.filebrowser.entity.types.FolderEntityType;
import com.jalnetor.filebrowser.entity.types.LocalEntityType;
import com.jalnetor.filebrowser.entity.types.MediaEntityType;
import com.jalnetor.filebrowser.entity.location.CloudLocation;
import com.jalnetor.filebrowser.util.FileNameUtils;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Mapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import my.org.json.JSONException;
import my.org.json.JSONObject;

public class CloudFileHelper {

	/**
	 * Every handled URI must use this scheme; parseProviderIndex rejects any other, and
	 * parseLocation uses its length to step past "://".
	 */
	public static final String SCHEME = "cloud";

	public static boolean uploadFile(Uri uri, File file, BreakFlag breakFlag, OnProgressListener onProgress)
			throws CloudException {
		// Delegates with a null name and passes the other arguments through unchanged.
		return uploadFile(uri, file, null, breakFlag, onProgress);
	}

	public static boolean uploadFile(Uri uri, File file, String name, BreakFlag breakFlag, OnProgressListener onProgress)
			throws CloudException {
		CloudBase2 cloud = getCloud(uri);
		// Account selection must finish before the upload, because authorize selects or logs into
		// the account on this cloud instance.
		CloudLocation location = authorize(uri, cloud);
		FileItem inputItem = cloud.uploadFile(file, name, new FolderItem(location.name, location.path), onProgress, breakFlag);
		// Success is judged only by whether the provider returned an item, so a null result gives
		// false.
		return inputItem != null;
	}

	public static Uri createFolder(Uri uri, String folderName) throws CloudException {
		CloudBase2 cloud = getCloud(uri);
		CloudLocation loc = authorize(uri, cloud);
		FolderItem folder = cloud.createFolder(new FolderItem(loc.name, loc.path), folderName);
		if (folder != null) {
			// Wraps the single new folder in a list for buildCloudUrls and keeps the last URL
			// built, which is the folder's own URI when only one URL comes back.
			int type = getProviderIndex(uri);
			List<Object> folders = newArrayList();
			folders.add(folder);
			String url = lastOrNull(listOf(CloudUtils.buildCloudUrls(folders, cloud.getAccount(), type)));
			if (url != null)
				return Uri.parse(url);
		}
		// Reached when the provider returned no folder or no URL could be built; both cases
		// surface as NotAuthorizationException.
		throw new NotAuthorizationException();
	}

	public static CloudFileInfo getFileInfo(Uri uri) throws CloudException {
		CloudFileInfo cloudFileInfo = new CloudFileInfo();
		// Parses without authorize, so no account is selected for this call.
		CloudLocation location = parseLocation(uri, getCloud(uri));
		// A null path marks the Dropbox form, where name holds the full path, so only its final
		// file name is kept.
		if (location.path == null) {
			String fileName = FileNameUtils.getFileName(location.name);
			cloudFileInfo.name = fileName;
		} else
			cloudFileInfo.name = location.name;
		// The variable first holds the mimeType parameter, and an empty value is stored as null.
		String length = location.uri.getQueryParameter("mimeType");
		cloudFileInfo.mimeType = StringUtils.isNullOrEmpty(length) ? null : length;
		length = location.uri.getQueryParameter("length");
		// A missing or empty length gives -1, while a non-numeric value makes Long.parseLong throw
		// NumberFormatException.
		if (StringUtils.isNullOrEmpty(length))
			cloudFileInfo.length = -1;
		else
			cloudFileInfo.length = Long.parseLong(length);
		return cloudFileInfo;
	}

	public static InputStream openFile(Uri uri) throws CloudException, FileNotFoundException {
		final CloudBase2 cloud = getCloud(uri);
		CloudLocation location = authorize(uri, cloud);
		// Without a filename parameter the location itself names the file, and it is opened
		// directly.
		if (location.fileName == null) {
			return cloud.getFile(new FileItem(location.name, location.path));
		}
		// Otherwise the location points at a folder, which is listed and searched for the
		// filename.
		FolderItem folder = cloud.dir(new FolderItem(location.name, location.path));
		if (folder != null && isNotEmptyList(folder.contents)) {
			final String fileName = toLowerCase(location.fileName);
			// look up the requested file in the folder, ignoring case
			List<CloudItem> files = filterToList(folder.contents, new Mapper<CloudItem, Boolean>() {
				@Override
				public Boolean get(CloudItem item) {
					String f2 = item.getName();
					if (f2 == null)
						return false;
					f2 = toLowerCase(f2);
					if (equalsNullable(f2, fileName))
						return true;
					return false;
				}
			});
			// Names that differ only by case all match, for example Report.pdf and report.PDF for
			// filename report.pdf, and that ambiguity is rejected rather than one being picked.
			if (sizeOf(files) > 1)
				throw new TooManyFilesException();
			CloudItem file = firstOrNull(files);
			// A match that is a folder falls through to the not-found path below.
			if (file != null && file instanceof FileItem) {
				return cloud.getFile(cast(file));
			}
		}
		// Builds a record of the requested name, the location and the listed folder for the
		// exception message; a JSON failure is tracked but does not stop the throw.
		JSONObject debugInfo = new JSONObject();
		try {
			debugInfo.append("cp_filename", location.fileName);
			debugInfo.append("cp_path", location.name);
			debugInfo.append("directory", DebugDumper.objectToJsonString(folder));
			if (folder != null)
				debugInfo.append("directory.contents", sizeOf(folder.contents));
		} catch (JSONException e) {
			Track.it(e);
		}
		throw new FileNotFoundException(DebugDumper.objectToJsonString(debugInfo));
	}

	private static CloudLocation authorize(Uri uri, CloudBase2 cloud) throws IllegalTypeException, CloudException {
		CloudLocation cloudLocation = parseLocation(uri, cloud);
		// The credentials come from the query of the normalised URI, not from stored state.
		String username = cloudLocation.uri.getQueryParameter("username");
		String password = cloudLocation.uri.getQueryParameter("password");
		selectAccount(cloud, username, password);
		return cloudLocation;
	}

	public static String buildUri(int type) {
		return String.format("%s://%s", SCHEME, CloudTypes.getKey(type));
	}

	public static void registerProviders() {
		// Applies the config before registering, so the provider statics and login resource ids
		// are set first.
		applyConfig();
		CloudRegistry.register(new LocalEntityType());
		// The documents type is registered only when config enables it and the SDK level is above
		// 19.
		if (FileBrowserConfig.documentsProviderEnabled)
			if (AppVersion.getSdkVersion() > 19) // above API level 19
				CloudRegistry.register(new DocumentsEntityType());
		CloudRegistry.register(new MediaEntityType());
		CloudRegistry.register(new FolderEntityType());
		CloudRegistry.register(new ArchiveEntityType());
		CloudRegistry.register(new ContactEntityType());
	}

	private static void applyConfig() {
		// Copies keys from FileBrowserConfig into static fields of the provider libraries.
		DropboxConstants.accessToken = FileBrowserConfig.dropboxAccessToken;
		DropboxConstants.refreshToken = FileBrowserConfig.dropboxRefreshToken;

		BoxConstants.apiKey = FileBrowserConfig.boxApiKey;
		BoxConstants.apiSecret = FileBrowserConfig.boxApiSecret;

		GDriveConstants.apiKey = FileBrowserConfig.gdriveApiKey;
		GDriveConstants.apiSecret = FileBrowserConfig.gdriveApiSecret;

		OneDriveKeys.ApiKey = FileBrowserConfig.oneDriveApiKey;

		// Points the shared login UI at this app's string, layout and view ids.
		LoginProvider.LogInRes = R.string.fbrowse_clouds_login_wait;
		LoginIds.layouts.layout = R.layout.web_view;
		LoginIds.ids.container = R.id.container;
		LoginIds.ids.progressBar = R.id.progress_bar;
		LoginIds.ids.webView = R.id.webView;
	}

	private static void selectAccount(CloudBase2 cloud, String username, String password) throws CloudException {
		Preferences2 prefs = cloud.getPreference();
		List<CloudCredentials> accounts = prefs.getCredentials();

		CloudCredentials account = null;
		// Only the first stored account with the same username is considered; the loop breaks
		// after it even if the password check fails.
		for (CloudCredentials c : accounts) {
			if (!c.username.equals(username))
				continue;

			if (equalsNullable(c.password, password)) {
				account = c;
			} else if (c.password == null) {
				if (equalsNullable(password, "null") || equalsNullable(password, "hidden"))
					account = c;
			}
			break;
		}

		// With no match, web-login providers refuse with NotAuthorizationException; other
		// providers log in with the URI credentials and save the new account in preferences.
		if (account == null) {
			boolean isWeb = cloud.isWebLogin();
			if (isWeb)
				throw new NotAuthorizationException();
			account = cloud.login(new LoginInfo(username, password));
			prefs.add(account);
		} else {
			cloud.setAccount(account);
		}
	}

	private static CloudBase2 getCloud(Uri uri) throws IllegalTypeException {
		int index = getProviderIndex(uri);
		// newCloud is called on every lookup, once per operation.
		return CloudRegistry.getType(index).newCloud();
	}

	private static int getProviderIndex(Uri uri) throws IllegalTypeException {
		// Runs registration on every lookup, so the registry is filled before the index is used.
		registerProviders();
		int providerIndex = parseProviderIndex(uri);
		if (providerIndex == -1)
			throw new IllegalTypeException();
		return providerIndex;
	}

	private static int parseProviderIndex(Uri uri) {
		if (!SCHEME.equals(uri.getScheme()))
			return -1;

		// The index is the host's position in CloudTypes.getKeys(); a host equal to the third key
		// gives 2, and -1 means a wrong scheme or an unknown host.
		String providerKey = uri.getHost();
		int i = 0;
		for (String key : CloudTypes.getKeys()) {
			if (key.equals(providerKey))
				return i;
			++i;
		}

		return -1;
	}

	private static CloudLocation parseLocation(Uri uri, CloudBase2 cloud) throws IllegalTypeException {

		CloudLocation l = new CloudLocation();
		l.uri = CloudUtils.toCloudHostUri(uri);
		String url = uri.toString();
		int cloudStart = SCHEME.length();
		int nameEnd = url.indexOf("?");
		// A URI with no query is rejected.
		if (nameEnd == -1)
			throw new IllegalTypeException();
		int nameStart = url.indexOf("/", cloudStart + 3);
		boolean isDropbox = cloud instanceof DropboxProvider;
		if (!isDropbox) {
			// For non-Dropbox URIs the path is the text between that slash and '?', here a/b, and
			// the name comes from the name query parameter.
			String path = url.substring(nameStart + 1, nameEnd);
			l.name = l.uri.getQueryParameter("name");
			l.path = path;
		} else {
			// dropbox: the whole path is the name
			String fullPath = url.substring(nameStart, nameEnd);
			l.name = fullPath;
			l.path = null;
		}

		l.fileName = l.uri.getQueryParameter("filename");
		// When filename is present, "&filename=" and everything after it are cut from l.uri,
		// leaving the folder's URI for later query lookups.
		if (l.fileName != null) {
			url = l.uri.toString();
			url = url.substring(0, url.indexOf("&filename="));
			l.uri = Uri.parse(url);
		}

		return l;
	}
}
