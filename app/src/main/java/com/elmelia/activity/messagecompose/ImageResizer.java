/*
 * Lets the user pick a downscale percentage for an image attachment and replaces the attachment
 * content with the scaled copy. pickImageSizeAndUpdate builds a callback and calls pickImageSize,
 * which offers ten choices from 10% to 100% with the resulting dimensions. The chosen entry
 * decodes a scaled bitmap, passes it to the callback and sets MessageComposeActivity.modified. The
 * callback saves the bitmap to a new attachment file and refreshes the adapter.
 */
package com.elmelia.activity.messagecompose;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.BaseAdapter;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.PhotoDecoder;

import com.elmelia.download.AttachmentDirs;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Attachment2;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ImageResizer {
	static public interface ImageSizeCallback {
		void onImageScaled(int percents, Bitmap bitmap);
	}

	static public PhotoDecoder createImage(String photoPath) {
		PhotoDecoder pa = new PhotoDecoder();
		pa.setPath(photoPath);
		return pa;
	}

	public static void pickImageSizeAndUpdate(final Activity activity, final BaseAdapter adapter,
			final Attachment2 attachment) {
		ImageResizer.ImageSizeCallback callback = new ImageResizer.ImageSizeCallback() {
			@Override
			public void onImageScaled(int percents, Bitmap scaledImage) {
				attachment.ordinal = percents;

				String dstDir = AttachmentDirs.createDirName();
				File saveToFile = AttachmentDirs.resolveFile(dstDir);
				final String saveToUri = AttachmentDirs.resolvePath(dstDir);

				try {
					AppHelper.saveBitmap(scaledImage, saveToFile);
				} catch (IOException e) {
					// A failed save aborts with an unchecked exception before the attachment
					// fields are changed.
					throw new RuntimeException(e);
				}
				// On the first resize, location keeps the original uri. On later resizes the
				// previous scaled copy in contentUri is released instead, so the original is never
				// released here.
				String toBeReleased;
				if (attachment.location == null) {
					attachment.location = attachment.contentUri;
					toBeReleased = null;
				} else {
					toBeReleased = attachment.contentUri;
				}

				if (CommonHelpers.isNotNullOrEmpty(toBeReleased)) {
					Attachment2.releaseUri(toBeReleased);
				}

				attachment.contentUri = saveToUri;

				adapter.notifyDataSetChanged();
			}
		};
		// Scaling always starts from the original kept in location, not from an earlier scaled
		// copy.
		String toBeDownscaled = attachment.location != null ? attachment.location : attachment.contentUri;
		pickImageSize(activity, toBeDownscaled, callback);
	}

	public static void pickImageSize(final Activity activity, String source, final ImageSizeCallback callback) {
		final PhotoDecoder photo = createImage(source);
		List<String> sizes = CommonHelpers.newArrayList();

		int width = photo.getWidth();
		int height = photo.getHeight();

		for (int i = 0; i < 10; i++) {
			int percent = sizePercent(i);
			// Dimensions are rounded down to a multiple of ten; for example, width 1234 at 30%
			// gives 370.2, which becomes 370. The label lists height before width.
			int h = (int) (height * (percent / 100f)) / 10 * 10;
			int w = (int) (width * (percent / 100f)) / 10 * 10;
			String s = String.format("%s%% (%s x %s)", percent, h, w);
			sizes.add(s);
		}

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// which is the list index and maps back through the same sizePercent, so index 2
				// means 30%.
				int percents = sizePercent(which);
				float factor = percents / 100f;
				float scaledHeight = photo.getHeight() * factor;
				float scaledWidth = photo.getWidth() * factor;
				photo.scale(scaledHeight, scaledWidth);
				Bitmap scaledImage = photo.decode();

				callback.onImageScaled(percents, scaledImage);
				MessageComposeActivity.modified = true;
			}
		};
		AppHelper.showChoiceDialog(activity, CommonHelpers.cast(sizes), listener);
	}

	/**
	 * Maps index 0..9 to 10..100 percent.
	 */
	private static int sizePercent(int i) {
		return (1 + i) * 10;
	}

}
