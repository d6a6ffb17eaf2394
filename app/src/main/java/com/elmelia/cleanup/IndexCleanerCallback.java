/*
 * Receives messages loaded by IndexCleaner.deleteAndRemoveCache and deletes both the plain-text
 * and HTML content files of each; a null content id is skipped by deleteContentFile.
 */
package com.elmelia.cleanup;

import com.elmelia.partial.ItemsListener;
import com.elmelia.partial.MessageData;

import java.util.List;

class IndexCleanerCallback implements ItemsListener {
    final IndexCleaner cleaner;

    IndexCleanerCallback(IndexCleaner cleaner) {
        this.cleaner = cleaner;
    }

    @Override
    public void onItemsLoaded(List<MessageData> items) {
        for (MessageData data : items) {
            cleaner.deleteContentFile(data.accountId, data.text.contentId);
            cleaner.deleteContentFile(data.accountId, data.html.contentId);
        }
    }
}
