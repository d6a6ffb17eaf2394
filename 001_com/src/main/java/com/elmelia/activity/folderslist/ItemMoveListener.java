package com.elmelia.activity.folderslist;

import com.jalnetor.commons.popup.PopupListener;

class ItemMoveListener implements PopupListener {
    final FoldersListAdapter adapter;
private final int position;

    ItemMoveListener(FoldersListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean canDrop() {
        return false;
    }

    @Override
    public void onMove(int containerId) {
        adapter.contextMenu.runMenuAction(containerId, position);
    }
}
