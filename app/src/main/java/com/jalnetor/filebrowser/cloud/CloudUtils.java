/*
 * Static helpers for the cloud browser. They map cloud type numbers to list positions and
 * credential objects, pick file icons, build and rewrite cloud URIs, sort listings with folders
 * first, show cloud errors and start a login. Cloud item URLs carry the account's username and
 * password as query parameters, and the URI helpers keep or extend that query string. A login runs
 * either through the provider's web flow or through BaseLoginActivity with a LoginAction that
 * returns failures as results.
 */
package com.jalnetor.filebrowser.cloud;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;

import com.jalnetor.R;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.clouds.CloudBase2;
import com.jalnetor.clouds.box.BoxDescriptor;
import com.jalnetor.clouds.common.AccountListener;
import com.jalnetor.clouds.core.Preferences2;
import com.jalnetor.clouds.dropbox.DropboxStorage;
import com.jalnetor.clouds.exceptions.AuthorizationFailedException;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.exceptions.ConflictPathNameCloudException;
import com.jalnetor.clouds.exceptions.ConnectionException;
import com.jalnetor.clouds.exceptions.HostException;
import com.jalnetor.clouds.exceptions.IllegalPathNameCloudException;
import com.jalnetor.clouds.exceptions.IllegalTypeException;
import com.jalnetor.clouds.exceptions.PathNotExistsCloudException;
import com.jalnetor.clouds.exceptions.UserNotifyCloudException;
import com.jalnetor.clouds.gdrive.GDriveProvider;
import com.jalnetor.clouds.model.CloudCredentials;
import com.jalnetor.clouds.model.LoginInfo;
import com.jalnetor.clouds.info.CloudInfo;
import com.jalnetor.clouds.model2.CloudItem;
import com.jalnetor.clouds.model2.FileItem;
import com.jalnetor.clouds.model2.FolderItem;
import com.jalnetor.clouds.onedrive.OneDriveInfo;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.FileNames;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.filebrowser.format.FileListHelper;
import com.jalnetor.filebrowser.login.listeners.LoginAction;
import com.jalnetor.filebrowser.login.listeners.LoginCallback;
import com.jalnetor.filebrowser.login.logic.BaseLoginActivity;
import com.jalnetor.clouds.model.LoginRequest;
import com.jalnetor.filebrowser.login.model.LoginState;
import com.jalnetor.filebrowser.util.FileNameUtils;
import com.jalnetor.filebrowser.util.FileUtils;
import com.jalnetor.filebrowser.util.StringResolver;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class CloudUtils {
	/**
	 * Created on the first getFileComparator call and reused afterwards.
	 */
	private static Comparator<CloudItem> fileComparator = null;

	/**
	 * Returns the position of the first entry whose id equals type, or -1 for a null or empty list
	 * or when no entry matches.
	 */
	public static int indexOfCloudType(List<CloudInfo> list, int type) {
		if (CommonHelpers.isNullOrEmptyList(list))
			return -1;
		int index = 0;
		for (CloudInfo info : list) {
			if (info.id == type)
				return index;
			++index;
		}
		return -1;
	}

	public static int getFileIconRes(boolean isFolder, String filename) {
		int icon;
		if (isFolder)
			icon = R.drawable.fbrowse_type_folder;
		else {
			boolean isImage = false;
			String mimeType = FileNameUtils.getMimeType(filename);
			if (mimeType == null) {
				// No known MIME type: fall back to the file extension
				String ext = FileNames.getExtensionWithoutDot(filename);
				if ("bmp".equals(ext) || "tif".equals(ext)
						|| "tiff".equals(ext) || "png".equals(ext)
						|| "jpg".equals(ext) || "jpeg".equals(ext)) {
					isImage = true;
				}
			} else
				isImage = mimeType.indexOf("image") != -1;
			// Any MIME type containing "image", such as image/png, counts as an image; every other
			// non-folder gets the unknown icon.
			icon = isImage ? R.drawable.fbrowse_type_image
					: R.drawable.fbrowse_type_unknown;
		}
		return icon;
	}

	public static Uri toCloudHostUri(Uri uri) throws IllegalTypeException {
		String url = uri.toString();
		int pos = url.indexOf("?");
		if (pos == -1)
			throw new IllegalTypeException();
		return Uri.parse("cloud://host/test?" + url.substring(pos + 1));
	}

	public static Uri appendFileName(Uri uri, String filename) {
		if (uri == null)
			return null;
		StringBuilder url = new StringBuilder(uri.toString());
		// Appends with "&", so this forms a separate parameter only when the URI already has a
		// query; the name is percent-encoded, so "a b.txt" becomes "a%20b.txt".
		url.append("&filename=").append(Uri.encode(filename));
		return Uri.parse(url.toString());
	}

	/**
	 * Type -1 gives null, and types 0 to 3 each pick one provider. Any other number throws a
	 * RuntimeException whose message is that number.
	 */
	public static CloudCredentials createCloudByType(int type) {
		if (type == -1)
			return null;
		Preferences2 accessor;
		if (type == 0)
			accessor = new DropboxStorage();
		else if (type == 1)
			accessor = new BoxDescriptor();
		else if (type == 2)
			accessor = new GDriveProvider();
		else if (type == 3)
			accessor = new OneDriveInfo();
		else
			throw new RuntimeException(Integer.toString(type));
		return CommonHelpers.cast(accessor.createCredentials());
	}

	public static Comparator<CloudItem> getFileComparator() {
		if (fileComparator == null)
			fileComparator = new Comparator<CloudItem>() {
				@Override
				public int compare(CloudItem first, CloudItem second) {
					return compareItems(first, second);
				}

				private int compareItems(CloudItem first, CloudItem second) {
					// Папки всегда в начале
					boolean f1 = first instanceof FolderItem;
					boolean f2 = second instanceof FolderItem;
					// A folder compared with a file has f1 true and f2 false, which returns -1, so
					// the folder sorts first. A file compared with a folder returns 1. Two folders
					// or two files are compared by name with FileListHelper.compareNames.
					return f2 && !f1 ? 1 : f2 == f1 ? FileListHelper
							.compareNames(first.getName(), second.getName()) : -1;
				}
			};
		return fileComparator;
	}

	public static void showMessageDialog(Context context, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true).setMessage(msg)
				.setPositiveButton(android.R.string.ok, null);
		builder.create().show();
	}

	public static void showCloudError(Exception e, Context context) {
		int msg = 0;
		// The instanceof checks run in order, so the first matching type picks the message.
		if (e instanceof HostException)
			msg = R.string.fbrowse_clouds_exc_host;
		else if (e instanceof ConnectionException)
			msg = R.string.fbrowse_clouds_exc_conn;
		else if (e instanceof AuthorizationFailedException) {
			String s = e.getMessage();
			// An authorization failure with a non-empty message shows that text; only a null or
			// empty message falls back to the generic resource.
			if (!StringUtils.isNullOrEmpty(s)) {
				showMessageDialog(context, s);
				return;
			} else
				msg = R.string.fbrowse_clouds_exc_auth_falied;
		} else if (e instanceof PathNotExistsCloudException)
			msg = R.string.fbrowse_path_not_exists;
		else if (e instanceof ConflictPathNameCloudException)
			msg = R.string.fbrowse_already_present;
		else if (e instanceof IllegalPathNameCloudException)
			msg = R.string.characters_are_not_allowed;
		else {
			String s = null;
			// Only UserNotifyCloudException supplies its message. Any other unmatched exception,
			// or one whose message is null, opens ErrorActivity instead of a dialog.
			if (e instanceof UserNotifyCloudException)
				s = e.getMessage();
			if (s == null) {
				ErrorActivity.show(context, e);
				return;
			} else {
				showMessageDialog(context, s);
				return;
			}
		}
		showMessageDialog(context, StringResolver.getString(msg));
	}

	public static void startLogin(final String name,
			final MyActivity activity, final CloudBase2 cloud,
			final LoginCallback callback) {
		if (cloud.isWebLogin()) {
			// Each web login gets a new random UUID as its first LoginInfo value and reports
			// through an AccountListener that forwards to the callback. A CloudException thrown
			// straight from login goes to the same callback.
			String code = UUID.randomUUID().toString();
			LoginInfo l = new LoginInfo(code, "hidden");
			l.activity = activity;
			l.account = cloud;
			l.preference = new AccountListener() {
				@Override
				public void onError(Exception e, Context context) {
					callback.onError(e, context);
				}

				@Override
				public void onResult(Object data) {
					callback.onResult(data);
				}
			};
			try {
				cloud.login(l);
			} catch (CloudException e) {
				callback.onError(e, activity);
			}
		} else {
			final LoginAction login = new LoginAction() {
				@Override
				public Object execute(LoginRequest r) {
					Object result;
					try {
						LoginInfo l = new LoginInfo(r.username, r.password);
						l.activity = activity;
						result = cloud.login(l);
					} catch (Exception e) {
						result = e;
					}
					return result;
				}
			};
			LoginState l2 = new LoginState();
			l2.activity = activity;
			l2.email = "" + name + " "
					+ StringResolver.getString(R.string.fbrowse_clouds_login_wait);
			l2.callback = callback;
			l2.loader = login;
			BaseLoginActivity.launch(l2);
		}
	}

	public static String[] buildCloudUrls(List<Object> list,
			CloudCredentials cloud, int type) {
		List<String> urls = CommonHelpers.newArrayList();
		String base = CloudFileHelper.buildUri(type);
		// The unchecked cast needs every non-null element to be a CloudItem or the loop throws
		// ClassCastException; null entries are skipped.
		for (CloudItem item : (List<CloudItem>) (List) list) {
			if (item != null) {
				StringBuilder sb = new StringBuilder(base);
				// isId is true when the item has no id, and then the path is appended directly.
				// Otherwise "/" and the id are appended, and the path is added later as an encoded
				// name parameter.
				boolean isId = StringUtils.isNullOrEmpty(item.id);
				if (isId)
					sb.append(item.path);
				else
					sb.append("/").append(item.id);
				sb.append("?username=").append(
						FileUtils.urlEncode(cloud.username));
				sb.append("&password=").append(
						FileUtils.urlEncode(cloud.password));
				if (item instanceof FileItem) {
					FileItem file = (FileItem) item;
					String mimeType = file.mimeType;
					if (StringUtils.isNullOrEmpty(mimeType))
						mimeType = FileNameUtils.getMimeType(file.getName());
					// Writes the resolved MIME type back into the FileItem, so this call changes
					// the caller's items.
					file.mimeType = mimeType;
					if (!StringUtils.isNullOrEmpty(mimeType))
						sb.append("&mimeType=").append(
								FileUtils.urlEncode(mimeType));
					sb.append("&length=").append(file.size);
				}
				if (!isId)
					sb.append("&name=").append(Uri.encode(item.path));
				urls.add(sb.toString());
			}
		}
		return CommonHelpers.toArray(urls, String.class);
	}

	public static class CloudParams {
		public String host;
		public String path;
		public String name;
	}
}
