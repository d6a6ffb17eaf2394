package com.elmelia.cleanup;

import com.jalnetor.commons.selection.SelectionCallback;
import com.elmelia.database.Database;

import java.util.List;

/**
 * Deletes one batch of uids from one index file; unlike IndexDeleteCallback it keeps no count.
 */
class PreloadListener implements SelectionCallback<List<String>> {
    final SearchIndex index;
    private final Database database;

    PreloadListener(SearchIndex searchIndex, Database db) {
        index = searchIndex;
        database = db;
    }

    @Override
    public void process(List<String> uids) {
        index.deleteAndCount(database, uids);
    }
}
