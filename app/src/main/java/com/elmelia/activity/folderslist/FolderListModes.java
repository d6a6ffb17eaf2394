/*
 * Integer codes for what the folder list is opened to do, read into FoldersListArgs.mode.
 */
package com.elmelia.activity.folderslist;

public interface FolderListModes {
    int MODE_ALL = 0;
    int MODE_PICK_FOLDER = 1;
    int MODE_PICK_BOOKMARK = 2;
    int MODE_PICK_LOCAL = 3;
}
