package com.elmelia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.filebrowser.cloud.RemoteFileSaver;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a photo from a file path, from bytes or from a content or cloud URI, and scales it to the size
 * asked for with resize or scale. Without a size the photo keeps its own.
 */
public class PhotoDecoder {
	private String path;
	private byte[] bytes;
	private String uri;
	private int width;
	private int height;

	/**
	 * A path with a scheme (an attachment's file:, content: or cloud: address) is read as a URI.
	 */
	public PhotoDecoder setPath(String path) {
		if (path != null && Uri.parse(path).getScheme() != null) {
			return setUri(path);
		}
		this.path = path;
		return this;
	}

	public PhotoDecoder setBytes(byte[] bytes) {
		this.bytes = bytes;
		return this;
	}

	public PhotoDecoder setUri(String uri) {
		this.uri = uri;
		return this;
	}

	/**
	 * Fractions of a pixel are dropped.
	 */
	public PhotoDecoder resize(float width, float height) {
		this.width = (int) width;
		this.height = (int) height;
		return this;
	}

	/**
	 * The height comes before the width.
	 */
	public void scale(float height, float width) {
		resize(width, height);
	}

	/**
	 * The photo's own width, read from its header without decoding the pixels.
	 */
	public int getWidth() {
		return readBounds().outWidth;
	}

	public int getHeight() {
		return readBounds().outHeight;
	}

	/**
	 * Null when the source holds no image the platform can decode.
	 */
	public Bitmap decode() {
		Bitmap bitmap = decode(new BitmapFactory.Options());
		if (bitmap != null && width > 0 && height > 0
				&& (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		return bitmap;
	}

	private BitmapFactory.Options readBounds() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(options);
		return options;
	}

	private Bitmap decode(BitmapFactory.Options options) {
		if (bytes != null) {
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		}
		if (path != null) {
			return BitmapFactory.decodeFile(path, options);
		}
		if (uri != null) {
			try {
				// cloud URIs go through RemoteFileSaver, as mime.UriDataSource reads them for the send
				InputStream in = "cloud".equals(Uri.parse(uri).getScheme()) ? RemoteFileSaver.openInputStream(Uri.parse(uri))
						: CommonHelpers.getAppContext().getContentResolver().openInputStream(Uri.parse(uri));
				if (in == null) {
					return null;
				}
				try {
					return BitmapFactory.decodeStream(in, null, options);
				} finally {
					in.close();
				}
			} catch (IOException | CloudException e) {
				return null;
			}
		}
		return null;
	}
}
