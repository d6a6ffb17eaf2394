/*
 * Forwards saved sort options to LocalSession.onSortModeSaved, which refreshes the named folder
 * only when the options carry no account email.
 */
package com.elmelia.service;

import com.elmelia.filter.SortOptions;
import com.elmelia.filter.SortModeListener;

class LocalMessagesListener implements SortModeListener {
    final LocalSession owner;

    LocalMessagesListener(LocalSession owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(SortOptions mode) {
        owner.onSortModeSaved(mode);
    }
}
