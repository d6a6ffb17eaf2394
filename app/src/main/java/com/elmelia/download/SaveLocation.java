/*
 * Resolves where attachments are saved and under which name, and stores a new save location in
 * preferences. For document URIs on KitKat and later, it moves the persistable read and write
 * grant from the old location to the new one.
 */
package com.elmelia.download;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.UriUtils;
import com.elmelia.StoragePaths;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Attachment2;
import com.elmelia.preferences.Preferences;

import java.io.File;

public class SaveLocation {

	/**
	 * An unset or empty preference falls back to the download directory.
	 */
	public static Uri getSaveUri() {
		Preferences preferences = Preferences.get();
		if (!CommonHelpers.isNotNullOrEmpty(preferences.saveToUri)) {
			return getDefaultUri();
		} else {
			return Uri.parse(preferences.saveToUri);
		}
	}

	/**
	 * A non-empty tag takes precedence over the file name.
	 */
	public static String getFileName(Attachment2 attachment) {
		String tag = attachment.tag;
		if (CommonHelpers.isNullOrEmptyString(tag)) {
			return attachment.fileName;
		} else {
			return tag;
		}
	}

	public static void setSaveUri(Uri newUri) {
		ContentResolver cr = CommonHelpers.getAppContentResolver();

		String oldPath = Preferences.get().saveToUri;

		// Persistable grants exist only from KitKat on; earlier versions just store the
		// preference.
		if (AppVersion.getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
			if (CommonHelpers.isNotNullOrEmpty(oldPath)) {
				// A stored value that fails to parse, or whose release throws SecurityException,
				// is logged and skipped, so the new location is still saved.
				Uri p = null;
				try {
					p = Uri.parse(oldPath);
				} catch (Exception e) {
					Track.it(e);
				}

				if (p != null) {
					if (UriUtils.isDocumentUri(p)) {
						try {
							cr.releasePersistableUriPermission(p, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						} catch (SecurityException e) {
							Track.it(e);
						}
					}
				}
			}

			if (UriUtils.isDocumentUri(newUri)) {
				try {
					cr.takePersistableUriPermission(newUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				} catch (SecurityException e) {
					// If taking the grant fails, the error is logged and the folder cache is
					// cleared, but the URI is still stored below.
					Track.it(e);

					AppHelper.clearFolderCache(ExceptionUtils2.describe((Throwable) e));
				}
			}
		}

		Preferences.setSaveToUri(newUri.toString());
	}

	public static Uri getDefaultUri() {
		return Uri.fromFile(new File(StoragePaths.getDownloadDir()));
	}
}
