package com.elmelia.activity.folderslist;

/**
 * One visited path and the list position to restore on returning to it.
 */
class HistoryEntry {
    String path;
    int position;
}
