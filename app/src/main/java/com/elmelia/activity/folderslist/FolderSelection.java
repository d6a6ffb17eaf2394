/*
 * Holds the selected folder path, which rename tasks read as their first argument.
 */
package com.elmelia.activity.folderslist;

public class FolderSelection {
    private String folder;

    public void setFolder(String aFolder) {
        folder = aFolder;
    }

    public String getFolder() {
        return folder;
    }
}
