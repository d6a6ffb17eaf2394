package com.elmelia.cleanup;

import com.jalnetor.commons.batch.BatchCallback;
import com.elmelia.database.Database;

import java.util.List;

/**
 * Deletes one batch of uids from one index file; unlike IndexDeleteCallback it keeps no count.
 */
class PreloadListener implements BatchCallback<List<String>> {
    final SearchIndex index;
    private final Database database;

    PreloadListener(SearchIndex searchIndex, Database db) {
        index = searchIndex;
        database = db;
    }

    @Override
    public void onUids(List<String> uids) {
        index.deleteAndCount(database, uids);
    }
}
