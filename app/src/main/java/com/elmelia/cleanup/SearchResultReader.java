/*
 * Turns each row from SearchIndex.queryIndex into a SearchHit by column position; columns 3 to 5
 * hold comma-joined lists that SearchIndex.readUids splits back into arrays, with null for empty
 * values.
 */
package com.elmelia.cleanup;

import android.database.Cursor;

import com.elmelia.database.readers.RowReader;
import com.elmelia.search2.SearchHit;

class SearchResultReader implements RowReader {
    final SearchIndex index;

    SearchResultReader(SearchIndex searchIndex) {
        index = searchIndex;
    }

    @Override
    public Object read(Cursor c) {
        return readResult(c);
    }

    /**
     * Positions must match the select list in queryIndex; reordering either side shifts every
     * field.
     */
    public SearchHit readResult(Cursor c) {
        SearchHit hit = new SearchHit();
        hit.uid = c.getString(0);
        hit.messageId = c.getString(1);
        hit.subject = c.getString(2);
        hit.from = SearchIndex.readUids(c, 3);
        hit.to = SearchIndex.readUids(c, 4);
        hit.cc = SearchIndex.readUids(c, 5);
        hit.senderName = c.getString(6);
        hit.senderAddress = c.getString(7);
        hit.recipientName = c.getString(8);
        hit.recipientAddress = c.getString(9);
        return hit;
    }


}
