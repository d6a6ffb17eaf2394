/*
 * Writes, renames, deletes and creates files on secondary storage through a document tree URI.
 * That URI comes from FileBrowserPreferences, or is guessed per storage path and then saved.
 * findDocumentFile maps a File onto the tree by walking its folder names down from the storage
 * root, and each public file method then finds or creates the named child in that folder.
 * getFileForUri works the other way, turning a tree or document content URI back into a
 * file-system path. Storage paths come from preferences or StoragePathFinder.
 * SelectExternalStoragePathExpectedException signals that no usable tree URI is known yet.
 */
package com.jalnetor.filebrowser.view.storage;

import android.annotation.TargetApi;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.filebrowser.entity.ExternalStoragePathUnexpectedException;
import com.jalnetor.filebrowser.entity.SelectExternalStoragePathExpectedException;
import com.jalnetor.filebrowser.preference.FileBrowserPreferences;
import com.jalnetor.filebrowser.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Set;
import java.util.Stack;

import my.apache.http.Consts;

/**
 * Accesses files on secondary storage through document tree URIs.
 */
public class DocumentStorage {
    private static final String CONTENT_PREFIX = "content://";
    /**
     * Tree and document URI forms of the primary volume; getFileForUri maps both onto sdcardPath.
     */
    private final String treeUriPrefix = CONTENT_PREFIX + "com.android.externalstorage.documents/tree/primary:";
    private final String documentUriPrefix = CONTENT_PREFIX + "com.android.externalstorage.documents/document/primary:";
    private final String sdcardPath = "/mnt/sdcard";
    /**
     * Separates the volume part from the path part inside a document id.
     */
    private final String volumeSeparator = ":";

    /**
     * Returns the document folder that holds the given file, or null.
     * When useCache is set, missing folders on the way are created.
     */
    @TargetApi(19)
    private DocumentFile findDocumentFile(File parentDir, boolean useCache) throws SelectExternalStoragePathExpectedException, ExternalStoragePathUnexpectedException {
        // This path is used for the storage prefix check; the folder walk below starts from the
        // file's parent.
        String folderToSave = parentDir.getPath();

        Set<String> storagePaths = getStoragePaths();
        if (storagePaths == null) {
            return null;
        }
        boolean isStorage = false;
        // This is a plain string prefix test, with no break, so any matching storage path sets the
        // flag.
        for (String storagePath : storagePaths) {
            if (folderToSave.startsWith(storagePath)) {
                isStorage = true;
            }
        }
        if (!isStorage) {
            return null;
        }

        // Throws SelectExternalStoragePathExpectedException when no tree URI is stored and none
        // can be found.
        String treeUri = getTreeUri(folderToSave);
        // Example: for /storage/ext1/a/b/x.txt with root /storage/ext1, the loop pushes b then a,
        // and the walk pops a then b, ending at folder b.
        String filePath = parentDir.getParent();
        Uri uri = Uri.parse(treeUri);
        // The tree root stands for the storage root that the folder names are counted from.
        DocumentFile documentFile = DocumentFile.fromTreeUri(CommonHelpers.getAppContext(), uri);
        // Each storage path that prefixes the parent folder is tried in turn; the first walk that
        // finishes is returned.
        for (String tryStoragePath : storagePaths) {
            if (filePath.startsWith(tryStoragePath)) {
                File tryDir = new File(tryStoragePath);
                File dir = parentDir.getParentFile();
                Stack<String> dirs = new Stack<>();
                //Collect the folder names between the storage root and the file
                while (dir != null && !dir.equals(tryDir)) {
                    dirs.push(dir.getName());
                    dir = dir.getParentFile();
                }

                DocumentFile tempFile = documentFile;
                while (!dirs.empty()) {
                    //Folders come off the stack starting next to the storage root
                    String pop = dirs.pop();
                    DocumentFile tryFile = tempFile.findFile(pop);
                    if (tryFile == null) {
                        // In lookup mode the first missing folder ends the walk; in create mode it
                        // is made here.
                        if (!useCache) {
                            tempFile = null;
                            break;
                        }
                        tryFile = tempFile.createDirectory(pop);
                        if (tryFile == null) {
                            tempFile = null;
                            break;
                        }
                    } else if (!tryFile.isDirectory()) {
                        tempFile = null;
                        break;
                    }
                    tempFile = tryFile;
                }
                if (tempFile != null) {
                    // Permission is persisted only in lookup mode, both after a successful walk
                    // and after every path has failed.
                    if (!useCache) {
                        FileUtils.persistUriPermission(uri);
                    }
                    return tempFile;
                }
            }
        }
        if (!useCache) {
            FileUtils.persistUriPermission(uri);
        }
        return null;
    }

    private Set<String> getStoragePaths() throws ExternalStoragePathUnexpectedException {
        // Stored paths come first; the mount tables are scanned only when none are stored.
        Set<String> storagePaths = FileBrowserPreferences.getInstance().getStoragePaths();
        if (storagePaths == null) {
            StoragePathFinder finder = new StoragePathFinder();
            storagePaths = finder.getStoragePaths();
        }
        return storagePaths;
    }

    private String findDefaultTreeUri() throws ExternalStoragePathUnexpectedException {
        Set<String> storagePaths = getStoragePaths();
        if (storagePaths == null) {
            return null;
        }
        for (String storagePath : storagePaths) {
            File storageFile = new File(storagePath);
            if (storageFile.isDirectory() && storageFile.exists()) {
                // Example: /storage/ext1 gives a tree URI ending in "tree/ext1%3A", the folder
                // name followed by an encoded colon.
                String tryUri = CONTENT_PREFIX + "com.android.externalstorage.documents/tree/" + storageFile.getName() + "%3A";
                try {
                    Uri uri = Uri.parse(tryUri);
                    DocumentFile documentFile = DocumentFile.fromTreeUri(CommonHelpers.getAppContext(), uri);
                    if (documentFile != null && documentFile.isDirectory() && documentFile.exists()) {
                        // The first tree that opens as an existing folder is saved, so later
                        // getTreeUri calls read it from preferences.
                        FileBrowserPreferences.getInstance().setTreeUri(tryUri);
                        return tryUri;
                    }
                } catch (Exception ignored) {
                    // A failing path is logged and the next one is tried.
                    Track.it(ignored);
                }
            }
        }
        return null;
    }

    private String getTreeUri(String givenPath) throws SelectExternalStoragePathExpectedException, ExternalStoragePathUnexpectedException {
        String requestUri = FileBrowserPreferences.getInstance().getTreeUri();
        if (requestUri == null) {
            //Fall back to the first storage path whose tree is accessible
            requestUri = findDefaultTreeUri();
        }
        if (requestUri == null) {
            throw new SelectExternalStoragePathExpectedException(givenPath);
        }
        return requestUri;
    }

    private String decodeUri(String uri) {
        try {
            // Percent escapes are decoded so that URIs compare with the plain prefixes above.
            return URLDecoder.decode(uri, Consts.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            //should never happen
            throw new RuntimeException(uri, e);
        }
    }

    private DocumentFile getDocumentFile(File file) throws SelectExternalStoragePathExpectedException, ExternalStoragePathUnexpectedException {
        return findDocumentFile(file, false);
    }

    public OutputStream openOutputStreamForUri(Uri fileUri) throws ExternalStoragePathUnexpectedException, SelectExternalStoragePathExpectedException, FileNotFoundException {
        OutputStream stream = null;
        // Only non-content URIs that resolve to a file path get a stream; otherwise null is
        // returned.
        if (!UriUtils.isContentUri(fileUri)) {
            String path = UriUtils.getFilePath(fileUri);
            if (path != null) {
                stream = openOutputStreamForFile(new File(path));
            }
        }
        return stream;
    }

    public OutputStream openOutputStreamForFile(File file) throws SelectExternalStoragePathExpectedException, ExternalStoragePathUnexpectedException, FileNotFoundException {
        OutputStream stream = null;
        DocumentFile documentFile = getDocumentFile(file);
        if (documentFile != null) {
            // An existing file with the same name is deleted first, so the stream writes a new
            // document.
            DocumentFile fileObject = documentFile.findFile(file.getName());
            if (fileObject != null && fileObject.isFile() && fileObject.exists()) {
                //Delete older file
                fileObject.delete();
            }
            // If the document can't be created, the stream stays null.
            fileObject = documentFile.createFile(null, file.getName());
            if (fileObject != null) {
                stream = CommonHelpers.getAppContentResolver().openOutputStream(fileObject.getUri());
            }
        }
        return stream;
    }

    public void createTestFile(String path) throws SelectExternalStoragePathExpectedException, ExternalStoragePathUnexpectedException {
        File file = new File(path);
        if (file.isDirectory()) {
            // For a folder, a child name is added so that the folder itself becomes the one
            // walked. The result is discarded; the call matters for its exceptions and the
            // persisted permission.
            file = new File(file, "test.file");
        }
        getDocumentFile(file);
    }

    public boolean renameFile(File file, String newName) {
        boolean fileRenamed = false;
        try {
            DocumentFile documentFile = getDocumentFile(file);
            if (documentFile != null) {
                DocumentFile fileObject = documentFile.findFile(file.getName());
                if (fileObject != null && fileObject.exists()) {
                    // Both storage exceptions are caught below, so any failure reports false.
                    fileRenamed = fileObject.renameTo(newName);
                }
            }
        } catch (SelectExternalStoragePathExpectedException | ExternalStoragePathUnexpectedException unexpected) {
            //Do nothing and return as false
        }
        return fileRenamed;
    }

    public String getFileForUri(Uri givenUri) throws ExternalStoragePathUnexpectedException, SelectExternalStoragePathExpectedException {
        String requestUri = givenUri.toString();
        // Decoding turns escapes such as "%3A" into ":" before the prefix checks.
        requestUri = decodeUri(requestUri);

        Set<String> storagePaths = getStoragePaths();

        if (storagePaths == null) {
            throw ExternalStoragePathUnexpectedException.generate(requestUri);
        }

        // The first path in the set's iteration order becomes the root for non-primary URIs.
        String defaultStoragePath = (String) storagePaths.toArray()[0];
        String treeUri = getTreeUri(requestUri);
        treeUri = decodeUri(treeUri);

        boolean isTree = requestUri.startsWith(treeUriPrefix);
        boolean isDoc = requestUri.startsWith(documentUriPrefix);
        if (isTree) {
            treeUri = treeUriPrefix;
        }
        if (isDoc) {
            treeUri = documentUriPrefix;
        }
        if (isTree || isDoc) {
            //Primary storage URIs map onto the sdcard path
            defaultStoragePath = sdcardPath;
        }

        boolean startsWithTree = requestUri.startsWith(treeUri);
        if (!startsWithTree) {
            //Accept the document form of the tree URI as well
            treeUri = treeUri.replace("tree", "document");
            if (!requestUri.startsWith(treeUri)) {
                throw ExternalStoragePathUnexpectedException.generate(requestUri);
            }
        }

        // The rest after the prefix is the relative path, for example "Download/a.txt".
        String storageType = requestUri.substring(treeUri.length());
        // A URI under the tree that also names a document takes its path from the document id
        // instead of the URI text.
        boolean isTreeDocument = startsWithTree && DocumentsContract.isDocumentUri(CommonHelpers.getAppContext(), givenUri);
        if (isTreeDocument) {
            //A document inside the tree: use the path part of its document id
            String documentId = DocumentsContract.getDocumentId(givenUri);
            // Example: the document id "primary:Download/a.txt" gives "Download/a.txt".
            storageType = documentId.substring(documentId.indexOf(volumeSeparator) + 1);
        }

        // Example: "ext1:" becomes "ext1".
        if (storageType.endsWith(volumeSeparator)) {
            //drop the trailing volume separator
            storageType = storageType.substring(0, storageType.length() - 1);
        }

        // Splitting an empty string gives one empty item, which the root check below catches.
        String[] fileItems = storageType.split(File.separator);

        int finalLength = fileItems.length;
        if (finalLength == 0 || (finalLength == 1 && CommonHelpers.isNullOrEmptyString(fileItems[0]))) {
            //The URI points at the storage root
            return defaultStoragePath;
        }

        DocumentFile documentFile = null;
        // Only a plain tree URI is opened as a tree; then every item, the last included, is a
        // folder.
        if (startsWithTree && !isTreeDocument) {
            try {
                documentFile = DocumentFile.fromTreeUri(CommonHelpers.getAppContext(), givenUri);
            } catch (Exception ignored) {
                //will work if givenUri is tree Uri only
            }
        }
        if (documentFile == null) {
            //The last item is the file itself
            finalLength -= 1;
        }
        File returnFile = new File(defaultStoragePath);
        File resultFile = null;
        for (int i = 0; i < finalLength; i++) {
            // File joins the leading "/" as a child, so this still gives root/item.
            returnFile = new File(returnFile, "/" + fileItems[i]);
        }
        if (documentFile == null) {
            //A single file has been selected
            documentFile = DocumentFile.fromSingleUri(CommonHelpers.getAppContext(), givenUri);
            if (documentFile != null) {
                // The file name comes from the provider's display name, not from the last URI
                // segment.
                resultFile = new File(returnFile, documentFile.getName());
            }
        } else {
            resultFile = returnFile;
        }
        if (resultFile == null) {
            // Thrown when the single document can't be opened.
            throw ExternalStoragePathUnexpectedException.generate(requestUri);
        }
        return resultFile.getPath();
    }

    public boolean createFile(File file) throws SelectExternalStoragePathExpectedException, ExternalStoragePathUnexpectedException, FileNotFoundException {
        boolean fileCreated = false;
        DocumentFile folder = getDocumentFile(file);
        if (folder != null) {
            //Delete this old file
            DocumentFile fileObject = folder.findFile(file.getName());
            if (fileObject != null && fileObject.isFile() && fileObject.exists()) {
                fileObject.delete();
            }

            fileObject = folder.createFile(null, file.getName());
            fileCreated = fileObject != null;
        }
        return fileCreated;
    }

    public boolean deleteFile(File file) throws SelectExternalStoragePathExpectedException {
        boolean fileDeleted = false;
        try {
            DocumentFile documentFile = getDocumentFile(file);
            if (documentFile != null) {
                // findFile matches files and folders alike, so either kind is deleted.
                DocumentFile fileObject = documentFile.findFile(file.getName());
                if (fileObject != null) {
                    fileDeleted = fileObject.delete();
                }
            }
        } catch (ExternalStoragePathUnexpectedException | SelectExternalStoragePathExpectedException unexpected) {
            // Only the selection exception is rethrown; an unexpected storage path just yields
            // false.
            if (unexpected instanceof SelectExternalStoragePathExpectedException) {
                //If need to be selected then throws exception so that user can select given path
                throw (SelectExternalStoragePathExpectedException) unexpected;
            }
        }
        return fileDeleted;
    }

    public boolean createDirectory(File file) throws SelectExternalStoragePathExpectedException {
        boolean fileCreated = false;
        try {
            // Create mode makes missing parent folders on the way.
            DocumentFile folder = findDocumentFile(file, true);
            if (folder != null) {
                DocumentFile fileObject = folder.findFile(file.getName());
                if (fileObject != null) {
                    // An existing entry counts as success only if it is a folder.
                    fileCreated = fileObject.isDirectory();
                } else {
                    fileObject = folder.createDirectory(file.getName());
                    if (fileObject != null && fileObject.exists()) {
                        fileCreated = fileObject.isDirectory();
                    }
                }
            }
        } catch (ExternalStoragePathUnexpectedException | SelectExternalStoragePathExpectedException unexpected) {
            if (unexpected instanceof SelectExternalStoragePathExpectedException) {
                //If need to be selected then throws exception so that user can select given path
                throw (SelectExternalStoragePathExpectedException) unexpected;
            }
        }
        return fileCreated;
    }
}
