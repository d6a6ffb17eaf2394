/*
 * Integer folder display modes; SystemFolders adds system folders only outside RECENT and FOLDERS.
 */
package com.elmelia.activity.folderslist;

public interface FolderModes {
    int MODE_NONE = 0;
    int MODE_FOLDERS = 1;
    int MODE_BOOKMARKS = 2;
    int MODE_RECENT = 3;
}
