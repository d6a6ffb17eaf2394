/*
 * Sets a mail flag on messages either directly on the server or through the offline model, and
 * later replays pending flag changes to the server. updateFlags splits the ids into local, plain
 * and server kinds and updates each kind by its own route. processPendingFlags groups pending
 * refs, sends each flag value in its own call and clears the pending marks afterwards.
 */
package com.elmelia.offline;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CollectionUtils2;
import com.jalnetor.commons.utils.MailTaskFactory;
import com.jalnetor.commons.utils.MailTasks;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.ItemKey;
import com.elmelia.ParsedKeys;
import com.elmelia.Task;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailstore.MessageRef;
import com.elmelia.parsing.MailUtils;
import com.elmelia.models.MessageDao;
import com.elmelia.tracking.FolderCounters;
import com.elmelia.tracking.TrackingOperations;

import java.util.List;
import java.util.Map;

import javax.mail.Flags;
import javax.mail.MessagingException;

public class UpdateFlagsAction extends AccountOps {
    public UpdateFlagsAction(OfflineMailboxSession session) {
        super(session);
    }

    public Task updateFlags(String tag, String[] uids, Flags.Flag flag, boolean value, Task task) throws MessagingException {
		if (Track.isEnabled("UpdateFlags")) {
			Track.me("UpdateFlags", "Offline session. updateFlag. %s = %s, uids = %s, %s", flag, value, StringUtils.join(uids, ", "), tag);
		}
		Task result;
		// Remote-only folders go straight to the server while online; offline they fall through to
		// the local path.
		if (isRemoteOnly(tag) && !isOffline()) {
			result = getServer().setFlags(tag, uids, flag, value, task);
		} else {
			ParsedKeys keys = ItemKey.parseAll(uids);
			if (!CollectionUtils.isEmpty(keys.localUids)) {
				// Local ids first copy their tracking to the matching folder ids, then change in
				// the database, then get the flag set on those folder ids.
				TrackingOperations.copyTrackings(keys.localUids, keys.folderUids);
				updateFlagsInDb(keys.localUids, flag, value);
				setFlags(tag, keys.folderUids, flag, value);
			}
			if (!CollectionUtils.isEmpty(keys.uids)) {
				synchronized (FolderCounters.lock) {
					scheduleFlagUpdate(tag, keys.uids, flag, value, task.isSynced);
					for (String uid : keys.uids) {
						TrackingOperations.setFlagAndGetId(accountEmail, tag, uid, flag, value);
					}
				}
			}
			// On this branch server uids are set last, and the result lists all uids whatever
			// route each took.
			setFlags(tag, keys.serverUids, flag, value);
			invalidateCache(tag);
			result = MailTaskFactory.updateFlags(keys.allUids, flag, value);
		}
		return result;
	}

    private void scheduleFlagUpdate(String tag, String[] uids, Flags.Flag flag, boolean value, boolean isSynced) {
        // In these account states the change is queued and replayed only for visible or drafts
        // folders; for other folders nothing is queued here. Outside these states an online
        // account is rejected with an exception naming its kind.
        if (isSyncing() || isLocalOnly() || isDisabled() || isArchive()) {
            // add the operation to the queue, execute in background
            if (isVisible(tag, isSynced) || FolderNames.isDraftsFolder(tag)) {
                Track.it("schedule updateFlagAndMarkAsPending. " + Thread.currentThread().getId(), "Sql");
                enqueueFlags(uids, flag, value);
                getCacheService().run(MailTasks.playCommands());
            }
        } else {
            if (isOffline()) {
                // offline: update flags locally
                runFlagsNow(uids, flag, value);
            } else {
                throw new RuntimeException("Unexpected " + accountKind);
            }
        }
    }

    private void updateFlagsInDb(String[] uids, Flags.Flag flag, boolean value) throws MessagingException {
        ServiceLocator.get(MessageDao.class).setFlag(uids, flag, value);
    }

    public void processPendingFlags() throws MessagingException {
        MessageRef[] refs = serviceSettings.getPendingFlagChanges(accountEmail);
        Map<String, List<MessageRef>> rawUidToRawUids = MessageRef.groupByMessageId(refs);
        // Each group makes six server calls, one per flag and value, with the group key passed as
        // the folder tag.
        for (String rawUid : rawUidToRawUids.keySet()) {
            List<MessageRef> refs2 = rawUidToRawUids.get(rawUid);
            flagUids(rawUid, refs2, Flags.Flag.SEEN, true);
            flagUids(rawUid, refs2, Flags.Flag.SEEN, false);
            flagUids(rawUid, refs2, Flags.Flag.FLAGGED, true);
            flagUids(rawUid, refs2, Flags.Flag.FLAGGED, false);
            flagUids(rawUid, refs2, Flags.Flag.ANSWERED, true);
            flagUids(rawUid, refs2, Flags.Flag.ANSWERED, false);
        }
        // Pending marks are cleared only after every group is sent; an exception from any call
        // skips this, so all refs stay pending.
        serviceSettings.clearPendingFlags(refs);
    }

    private String[] flagUids(String tag, List<MessageRef> refs, Flags.Flag flag, boolean value) throws MessagingException {
        String[] uids = selectUids(refs, flag, value);
        Task task = new Task();
        task.isSynced = false;
        if (uids.length != 0) {
            updateFlagsRemote(tag, uids, flag, value, task);
        }
        return uids;
    }

    private Task updateFlagsRemote(String tag, String[] uids, Flags.Flag flag, boolean value, Task task) throws MessagingException {
        // lookupAll maps the ids before they reach the server.
        uids = lookupAll(uids);
        return getServer().setFlags(tag, uids, flag, value, task);
    }

    private void enqueueFlags(String[] uids, Flags.Flag flag, boolean value) {
        serviceSettings.setFlag(uids, flag, value);
    }

    private void runFlagsNow(String[] uids, Flags.Flag flag, boolean value) {
        serviceSettings.setFlagLocal(uids, flag, value);
    }

    /**
     * A ref joins when the marker field paired with the flag is true and its value field equals
     * value; e.g. a ref with answered true and seen false is sent in the SEEN, false call.
     */
    private String[] selectUids(List<MessageRef> refs, Flags.Flag flag, boolean value) {
        List<String> uids = CollectionUtils.newArrayList();
        for (MessageRef ref : refs) {
            if (flag == Flags.Flag.SEEN && ref.answered && ref.seen == value) {
                uids.add(ref.uid + "");
            } else if (flag == Flags.Flag.FLAGGED && ref.deletedOnPhone && ref.flagged == value) {
                uids.add(ref.uid + "");
            } else if (flag == Flags.Flag.ANSWERED && ref.hiddenInTrash && ref.deletePending == value) {
                uids.add(ref.uid + "");
            }
        }
        return CollectionUtils2.toStringArray(uids);
    }
}
