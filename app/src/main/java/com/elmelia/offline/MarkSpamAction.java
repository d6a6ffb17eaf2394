/*
 * Applies a user spam or ham verdict to offline messages. The messages matching the uids and
 * verdict are loaded, and each gets the verdict as its source and a recomputed local class. The
 * batch is then marked for training, reclassified in the store and passed to the spam rules, and
 * the folder cache is invalidated. A ham verdict also queues each sender in the shared word cache.
 */
package com.elmelia.offline;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.MailTaskFactory;
import com.elmelia.FieldAccessors;
import com.elmelia.ItemKey;
import com.elmelia.Task;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.spam.SpamTraining;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.spam.SpamWordCache;
import com.elmelia.spam.TrainingTarget;

import java.util.List;

public class MarkSpamAction extends AccountOps {
    public MarkSpamAction(OfflineMailboxSession session) {
        super(session);
    }

    /**
     * When every message already has the verdict, the task is returned without training,
     * reclassifying or cache invalidation.
     */
    public Task markSpam(Task task) {
        String[] uids = ItemKey.parseAll(task.labels).uids;
        String tag = task.tag;
        SpamVerdict spamVerdict = task.spamResult;
        SpamWordCache wordCache = ServiceLocator.get(SpamWordCache.class);
        List<OfflineMailboxMessage> messages = serviceSettings.getMessagesBySpamClass(CollectionUtils.asList(uids), spamVerdict);
        if (messages.size() == 0) {
            return MailTaskFactory.recreateOfType(task);
        }
        for (OfflineMailboxMessage message : messages) {
            // spamSource is set before computeClass is called, so the message handed to it already
            // carries the new verdict.
            message.spamSource = spamVerdict;
            message.spamLocal = SpamTraining.computeClass(message);
            if (task.spamResult == SpamVerdict.Ham) {
                wordCache.queueUnknown(message.from);
            }
        }
        // Record ids, not uids, feed the training mark and the spam rules.
        List<String> ids = CollectionUtils.select(messages, FieldAccessors.RecordIdStringConverter);
        SpamTraining.markTraining(ids, spamVerdict);
        serviceSettings.reclassify(messages);
        applySpamRules(tag, ids, TrainingTarget.Actual, spamVerdict);
        invalidateCache(tag);
        return MailTaskFactory.recreateOfType(task);
    }
}
