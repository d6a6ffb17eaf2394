/*
 * Grouping key for PreloadTask.run: each PartialContentIds is keyed by its text2 field, which run
 * treats as the account.
 */
package com.elmelia.cleanup;

import com.elmelia.partial.PartialContentIds;
import com.elmelia.sync.KeyFunction;

class EmailKeyExtractor implements KeyFunction<PartialContentIds> {
    final PreloadTask task;

    EmailKeyExtractor(PreloadTask t) {
        task = t;
    }

    @Override
    public String keyOf(PartialContentIds data) {
        return data.text2;
    }
}
