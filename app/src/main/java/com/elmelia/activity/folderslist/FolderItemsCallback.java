/*
 * Receives a list of folder items; ItemsReplacer uses it to refill FolderItemsStore.
 */
package com.elmelia.activity.folderslist;

import java.util.List;

public interface FolderItemsCallback {
    void onItems(List<FolderItem> items);
}
