/*
 * Deletes old messages through services from ServiceLocator: sent-folder uids are looked up in
 * MessageDao and removed from the sent folder, while content removal is handed to
 * MessageCacheUpdater.
 */
package com.elmelia.cleanup;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils2;
import com.elmelia.MessageCacheUpdater;
import com.elmelia.models.Folder2;
import com.elmelia.models.FolderFactory;
import com.elmelia.models.FolderType;
import com.elmelia.models.MessageDao;
import com.elmelia.parsing.MailUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

public class MessageCleaner {
    private FolderFactory folders;
    private MessageDao messageRepository;
    private MessageCacheUpdater contentStore;

    public MessageCleaner() {
        folders = ServiceLocator.get(FolderFactory.class);
        messageRepository = ServiceLocator.get(MessageDao.class);
        contentStore = ServiceLocator.get(MessageCacheUpdater.class);
    }

    public void deleteSentOlderThan(Date maxDate) {
        Folder2 sfolder = folders.getFolder(FolderType.Sent);
        // Finds the sent folder's messages for maxDate, passes that list through
        // MailUtils.notifyAllOn, turns the result into a string array and removes those uids from
        // the folder.
        sfolder.removeUids(CollectionUtils2.toStringArray((Collection) MailUtils.notifyAllOn(Arrays.asList(messageRepository.findMessagesSince(sfolder.id, maxDate)))));
    }

    public void deleteContentOlderThan(Date maxDate) {
        contentStore.deleteOlderThan(maxDate);
    }
}
