package com.elmelia.activity.folderslist;

/**
 * A folder row asks for its children to be shown.
 */
interface FolderExpandListener {
    void onExpand(String mailbox, String name);
}
