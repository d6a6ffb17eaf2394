package com.elmelia.activity.folderslist;

/**
 * One visited path, the shown name of its folder, and the list position to restore on returning to it.
 */
class HistoryEntry {
    String path;
    String name;
    int position;
}
