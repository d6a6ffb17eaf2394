/*
 * Callback for SearchIndex.deleteUidsIn: each process call deletes the given uids from one index
 * database and adds the deleted count to the shared Holder, so the holder ends with the sum over
 * all calls.
 */
package com.elmelia.cleanup;

import com.jalnetor.commons.selection.SelectionCallback;
import com.elmelia.database.Database;
import com.elmelia.holders.Holder;

import java.util.List;

class IndexDeleteCallback implements SelectionCallback<List<String>> {
    final SearchIndex index;
    private final Holder counter;
    private final Database database;

    IndexDeleteCallback(SearchIndex searchIndex, Holder c, Database db) {
        index = searchIndex;
        counter = c;
        database = db;
    }

    @Override
    public void process(List<String> uids) {
        int deleted = index.deleteAndCount(database, uids);
        counter.value = (Integer) counter.value + deleted;
    }
}
