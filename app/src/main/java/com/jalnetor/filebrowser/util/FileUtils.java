/*
 * Static file and URL helpers used by the file browser. Create, delete and rename first try
 * DocumentStorage on API levels above 19. They fall back to plain java.io.File operations when
 * that attempt returns false. URL helpers encode and decode with UTF-8 and pass null through
 * unchanged.
 */
package com.jalnetor.filebrowser.util;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.filebrowser.entity.SelectExternalStoragePathExpectedException;
import com.jalnetor.filebrowser.view.storage.DocumentStorage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

@SuppressWarnings({"UtilityClass", "MultiplyInstantiationOfThrowable"})
public class FileUtils {
    // URLEncoder turns spaces into '+'. UTF-8 support is required on every Java platform, so the
    // checked exception is only rewrapped.
    public static String urlEncode(String s) {
        try {
            return s == null ? null : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    // Takes lasting read and write access to a tree URI chosen through the storage access
    // framework.
    @TargetApi(19)
    public static void persistUriPermission(Uri treeUri) {
        Track.me("Dev", "takePersistableUriPermission = %s", treeUri);
        try {
            CommonHelpers.getAppContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (SecurityException e) {
            // попробовали забрать права, а нам их не дали
            Track.it(e);
            // Converts the refusal into the app's exception and carries the tree path, so callers
            // can ask the user to select a storage location again.
            throw new SelectExternalStoragePathExpectedException(treeUri.getPath());
        }
    }

    public static void closeQuietly(InputStream closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Track.it(e);
            }
        }
    }

    // DocumentStorage is tried first on API levels above 19; if it returns false, mkdirs creates
    // any missing parents. Null returns false.
    public static boolean createDirectory(File file) throws SelectExternalStoragePathExpectedException {
        return file != null && ((AppVersion.getSdkVersion() > 19 && new DocumentStorage().createDirectory(file)) || file.mkdirs());
    }

    public static boolean deleteFile(File file) throws SelectExternalStoragePathExpectedException {
        if (file == null) {
            return false;
        }
        // After DocumentStorage, a plain file is deleted directly, and anything else is treated as
        // a folder and removed with its contents.
        return (AppVersion.getSdkVersion() > 19 && new DocumentStorage().deleteFile(file)) || (file.isFile() ? file.delete() : deleteRecursively(file));
    }

    // Deletes the contents depth-first and then the folder itself. Only the folder's own delete
    // decides the return value; results for the children are discarded.
    public static boolean deleteRecursively(File folder) {
        boolean result = false;
        if (folder != null) {
            if (folder.exists()) {
                File[] files = folder.listFiles();
                // listFiles returns null for a non-directory or on an I/O error; an empty array
                // lets the code still reach the final delete.
                if (files == null) {
                    files = new File[0];
                }
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteRecursively(file);
                    } else {
                        file.delete();
                    }
                }
            }
            // Also runs when the folder does not exist, in which case delete returns false.
            result = folder.delete();
        }
        return result;
    }

    // Null files and blank names are rejected up front.
    public static boolean renameFile(File file, String newName) {
        if (file == null || CommonHelpers.isBlank(newName)) {
            return false;
        }
        if (AppVersion.getSdkVersion() > 19 && new DocumentStorage().renameFile(file, newName)) {
            // файл переименовали через выбранный дополнительный каталог доступа
            return true;
        }

        // иначе пытаемся просто переименовать файл в целевое имя
        File folder = file.getParentFile();
        // Keeps the file in its current folder; with no parent, the new name is resolved relative
        // to the working directory.
        File to = folder == null ? new File(newName) : new File(folder, newName);
        return file.renameTo(to);
    }

    // Decoding treats '+' as a space, mirroring urlEncode.
    public static String urlDecode(String s) {
        try {
            return s == null ? null : URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
