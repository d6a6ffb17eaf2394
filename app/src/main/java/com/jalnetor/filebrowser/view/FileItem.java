/*
 * Holds one file's row data: the File, its modification date, the thumbnail last looked up, and a
 * bitmap cache keyed by path. getIconResource picks a drawable id for folders, images and other
 * files, and checks the cache when thumbnails are on. loadThumbnail marks a path as pending with a
 * null entry, then asks FileBrowserState's settings for the bitmap; putThumbnail stores the
 * result. Every cache access is wrapped in the base class's lock and unlock. setFile must run
 * before the size, date, time and icon getters.
 */
package com.jalnetor.filebrowser.view;

import android.graphics.Bitmap;
import android.view.View;

import com.jalnetor.R;
import com.jalnetor.commons.utils.FileNames;
import com.jalnetor.filebrowser.format.DateFormatter;
import com.jalnetor.filebrowser.model.FileItemBase;
import com.jalnetor.filebrowser.events.listeners.ThumbnailCallback;
import com.jalnetor.filebrowser.preference.FileBrowserPreferences;
import com.jalnetor.filebrowser.thumbnail.FileBrowserState;
import com.jalnetor.filebrowser.util.FileNameUtils;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;

public class FileItem extends FileItemBase {
	/**
	 * Set only by getIconResource when a cached entry exists, and read back by getThumbnail.
	 */
	private Bitmap thumbnail;
	/**
	 * Returned by getIconResource in place of a drawable id.
	 */
	public static final int ICON_LOADING = -1;
	public static final int DEFAULT_ICON = 0;
	/**
	 * A null value marks a request that is still pending; insertion order is kept.
	 */
	private LinkedHashMap<String, Bitmap> thumbnailCache = new LinkedHashMap<String, Bitmap>();
	private Date modifiedDate;
	private File file;
	public View.OnClickListener clickListener;

	public final String getSizeText() {
		// Folders have no size text; a file's length is formatted through FileNameUtils.
		return file.isDirectory() ? null : formatSize(file.length());
	}

	public final String formatSize(long length) {
		return FileNameUtils.formatSize(length);
	}

	public final void putThumbnail(Bitmap bitmap, File file) {
		try {
			lock();
			thumbnailCache.put(file.getPath(), bitmap);
		} finally {
			unlock();
		}
	}

	public final void loadThumbnail(ThumbnailCallback callback) {
		lock();
		// The null placeholder goes in before the request is made, so getIconResource reports
		// ICON_LOADING until putThumbnail replaces it.
		thumbnailCache.put(file.getPath(), null);
		unlock();

		FileBrowserState.settings.requestThumbnail(file, callback);
	}

	public final void setFile(File file) {
		this.file = file;
		// The date is captured here once; later changes to the file on disk don't update it.
		modifiedDate = new Date(this.file.lastModified());
	}

	public final void clearThumbnails(boolean ignoreLowMemory) {
		try {
			lock();
			// With ignoreLowMemory set, nothing is cleared below 300 entries. For example, 299
			// entries returns early, and finally still unlocks.
			if (ignoreLowMemory && thumbnailCache.size() < 300)
				return;
			Collection<Bitmap> disposables = thumbnailCache.values();
			for (Bitmap bitmap : disposables) {
				// Pending null entries are skipped; recycled bitmaps can no longer be drawn.
				if (bitmap != null)
					bitmap.recycle();
			}
			thumbnailCache.clear();
		} finally {
			unlock();
		}
	}

	public final String getDateText() {
		return DateFormatter.formatDate(modifiedDate);
	}

	public final void removeThumbnail(File file) {
		try {
			lock();
			thumbnailCache.remove(file.getPath());
		} finally {
			unlock();
		}
	}

	// For cached images: ICON_LOADING while the thumbnail is pending, DEFAULT_ICON once it is available
	public final int getIconResource(File file) {
		int ret;
		if (file.isDirectory())
			ret = R.drawable.fbrowse_type_folder;
		else {
			boolean isImage;
			String mimeType = FileNameUtils.getMimeType(file);
			// With no MIME type, the extension decides. The comparison is case-sensitive, so "JPG"
			// does not count as an image.
			if (mimeType == null) {
				String extension = FileNames.getExtensionWithoutDot(file);
				isImage = "bmp".equals(extension) || "tif".equals(extension) || "tiff".equals(extension) || "png".equals(extension) || "jpg".equals(extension) || "jpeg".equals(extension);
			} else
				isImage = mimeType.indexOf("image") != -1;
			ret = 0;
			if (isImage) {
				if (!FileBrowserPreferences.getInstance().isShowThumbnails())
					ret = R.drawable.fbrowse_type_image;
				else {
					String filePath = file.getPath();

					boolean alreadyUsed;
					try {
						lock();

						// containsKey tells a pending null entry apart from a missing one. A path
						// not yet requested gets the generic image icon, because no load starts
						// here.
						alreadyUsed = thumbnailCache.containsKey(filePath);
						if (alreadyUsed) {
							thumbnail = thumbnailCache.get(filePath);
							ret = thumbnail == null ? ICON_LOADING : DEFAULT_ICON;
						} else
							ret = R.drawable.fbrowse_type_image;
					} finally {
						unlock();
					}
				}
			} else
				ret = R.drawable.fbrowse_type_unknown;
		}
		return ret;
	}

	public final String getTimeText() {
		return DateFormatter.formatTime(modifiedDate);
	}

	public final Bitmap getThumbnail() {
		return thumbnail;
	}

	public final int getFileIconResource() {
		return getIconResource(file);
	}
}
