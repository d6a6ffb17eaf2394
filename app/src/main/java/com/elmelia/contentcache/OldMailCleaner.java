/*
 * Deletes aged mail data using services fetched from ServiceLocator when the cleaner is
 * constructed, so those services must be registered first. Sent-mail cleanup clears flags on the
 * Sent folder for the ids of its records older than the cutoff. Content cleanup hands the cutoff
 * to MessageCacheUpdater.
 */
package com.elmelia.contentcache;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.MessageCacheUpdater;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.ComposeState;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDao;
import com.elmelia.models.MessageFolder;

import java.util.Arrays;
import java.util.Date;

public class OldMailCleaner {
    private LocalFolders messageIndex = ServiceLocator.getService(LocalFolders.class);
    private MessageDao sentIndex = ServiceLocator.getService(MessageDao.class);
    private MessageCacheUpdater contentFiles = ServiceLocator.getService(MessageCacheUpdater.class);

    public void deleteOldSentMail(final Date date) {
        MessageFolder folder = messageIndex.getFolder(FolderType.Sent);
        ComposeState[] ids = sentIndex.selectOlderThan(folder.id, date);
        // The selected records are turned into id strings before clearFlags, which takes a String
        // array.
        folder.clearFlags(CollectionUtils.toStringArray(AppHelper.toIdStrings(Arrays.asList(ids))));
    }

    public void deleteOldContent(final Date date) {
        contentFiles.deleteOlderThan(date);
    }
}
