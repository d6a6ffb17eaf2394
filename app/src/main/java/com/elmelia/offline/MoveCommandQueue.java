/*
 * Keeps the list of pending moves in memory and mirrors it to MoveCommandTable: the constructor
 * loads every stored row, and each addition or removal writes the table too. After every change it
 * recounts pending moves per account into folder storage, and when a command is added it asks
 * MoveCommandProcessor to run. Every method is synchronized on the queue, so list changes from the
 * processor, which iterates a copy returned by getPending, and from callers adding moves do not
 * interleave.
 */
package com.elmelia.offline;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.reflect.query.FieldSelectors;
import com.elmelia.AccountUtils;
import com.elmelia.Extractors;
import com.elmelia.parsing.MailUtils;
import com.elmelia.counters.FolderCounter;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.helpers.AppHelper;
import com.elmelia.mailstore.OfflineMessageStore;

import java.util.List;
import java.util.Map;

public class MoveCommandQueue {
    private List<PendingMove> commands = CommonHelpers.newArrayList();
    private MoveCommandProcessor worker;
    private OfflineMessageStore storage;
    private MoveCommandTable table;

    public MoveCommandQueue() {
        worker = ServiceLocator.get(MoveCommandProcessor.class);
        storage = AppHelper.getRemoteService();
        table = ServiceLocator.get(MoveCommandTable.class);

        commands = table.findAll();
        worker.scheduleRun();
        restoreCounters();
    }

    /**
     * Counts are keyed by Extractors.templateName of each command and matched against account
     * emails; e.g. two commands for account A with accounts A and B give A=2, B=0, so an account
     * whose last move finished is reset to zero.
     */
    private void restoreCounters() {
        Map<String, Integer> counts = AppHelper.countBy(commands, Extractors.templateName);
        // accounts without pending moves get a zero counter
        for (String email : AccountUtils.getAccountEmails()) {
            if (!counts.containsKey(email)) {
                counts.put(email, 0);
            }
        }
        for (String email : counts.keySet()) {
            AppHelper.getFolderStorage(email).setMove(counts.get(email));
        }
    }

    public synchronized void flushPending() {
        // Only commands whose error field is set are taken; when there are none, nothing is
        // touched.
        final List<PendingMove> pending = CommonHelpers.newArrayList();
        for (PendingMove command : commands) {
            if (command.error != null) {
                pending.add(command);
            }
        }
        if (CommonHelpers.isNullOrEmptyList(pending)) {
            return;
        }

        synchronized (FolderCounter.LOCK) {
            // Clearing the moved marks, dropping the commands from list and table, and recounting
            // run in one storage transaction under FolderCounter.LOCK.
            storage.runInTransaction(new Runnable() {
                @Override
                public void run() {
                    for (PendingMove command : pending) {
                        storage.setMoved(command.uids, false);
                        commands.remove(command);
                        table.delete(command);
                    }
                    restoreCounters();
                }
            });
            for (PendingMove command : pending) {
                TrackingOperations.onCancelMove(command.email, command.sourcePath);
            }
        }

        // Folder counts are refreshed after the counter lock is released.
        for (PendingMove command : pending) {
            MailUtils.refreshFolderCounts(command.email, command.sourcePath);
        }
    }

    public synchronized void setAllocatedMessageId(int id, String allocatedMessageId) {
        // Matches commands by their id value, then updates both the in-memory command and its
        // stored row.
        List<PendingMove> command = FieldSelectors.filter(commands, "id", id);
        FieldSelectors.assignField(command, "allocatedMessageId", allocatedMessageId);
        table.setAllocatedMessageId(id, allocatedMessageId);
    }

    public synchronized void enqueue(final PendingMove command) {
        // The uids are marked as moved and the row is saved in one transaction before the command
        // joins the list.
        storage.runInTransaction(new Runnable() {
            @Override
            public void run() {
                storage.setMoved(command.uids, true);
                table.save(command);
            }
        });

        commands.add(command);
        worker.scheduleRun();
        restoreCounters();
    }

    public synchronized List<PendingMove> getPending() {
        // Returns a new list so the processor can iterate while other threads add or remove
        // commands.
        return CommonHelpers.copyToList(commands);
    }

    public synchronized void restorePending(final PendingMove command) {
        // Unlike enqueue, the uids' moved mark is left as it is; only the row is saved.
        storage.runInTransaction(new Runnable() {
            @Override
            public void run() {
                table.save(command);
            }
        });

        commands.add(command);
        worker.scheduleRun();
        restoreCounters();
    }

    public synchronized void removePending(PendingMove command) {
        commands.remove(command);
        table.delete(command);

        restoreCounters();
    }
}
