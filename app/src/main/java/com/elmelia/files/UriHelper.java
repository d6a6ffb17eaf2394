package com.elmelia.files;

import android.content.Context;
import android.net.Uri;

import com.jalnetor.commons.utils.UriUtils;

import java.io.File;

public class UriHelper extends UriUtils {
    /**
     * The file path from StorageUtils is passed through parseUri, so a bare absolute path gets the
     * file scheme.
     */
    public static final Uri getFileUri(File file) {
        return parseUri(StorageUtils.getPath(file));
    }

    public static final String getFileUriForName(Context context, String fileName) {
        return String.format("file://%s", context.getFileStreamPath(fileName).getAbsolutePath());
    }

    public static final Uri parseUri(String filePath) {
        if (filePath == null) {
            return null;
        }
        // A bare absolute path gets the file scheme so Uri.parse yields a file URI and not a
        // scheme-less relative one.
        if (filePath.startsWith("/")) {
            filePath = "file://" + filePath;
        }
        Uri uri = Uri.parse(filePath);
        if (uri == null) {
            throw new RuntimeException(filePath);
        }
        return uri;
    }
}
