/*
 * Forwards filter changes to LocalSession.onFilterChanged, which refreshes the folder only for
 * filters that carry no account email.
 */
package com.elmelia.service;

import com.elmelia.filter.SearchCriteria;
import com.elmelia.storage.FilterListener;

class LocalFoldersListener implements FilterListener {
    final LocalSession owner;

    LocalFoldersListener(LocalSession owner) {
        this.owner = owner;
    }

    @Override
    public void onFilterChanged(SearchCriteria values) {
        owner.onFilterChanged(values);
    }
}
