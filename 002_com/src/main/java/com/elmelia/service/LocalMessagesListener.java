package com.elmelia.service;

import com.elmelia.filter.SortOptions;
import com.elmelia.storage.SortModeSaveListener;

/**
 * Adapter that forwards saved sort modes to the owning session.
 */
class LocalMessagesListener implements SortModeSaveListener {
    final LocalSession owner;

    LocalMessagesListener(LocalSession owner) {
        this.owner = owner;
    }

    @Override
    public void onSortModeSaved(SortOptions mode) {
        owner.onSortModeSaved(mode);
    }
}
