/*
 * Popup menu callback for one list row: it keeps the row's position and sends it, with the chosen
 * entry's id, to the adapter's context-menu handler.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.commons.popup.PopupMenuCallback;

class ItemMoveListener implements PopupMenuCallback {
    final FoldersListAdapter adapter;
private final int position;

    ItemMoveListener(FoldersListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean keepOpen() {
        return false;
    }

    @Override
    public void onItemSelected(int containerId) {
        adapter.contextMenu.onMenuAction(containerId, position);
    }
}
