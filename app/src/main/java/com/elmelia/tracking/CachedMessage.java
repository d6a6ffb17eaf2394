/*
 * Holds an in-memory snapshot of one message's seen, flagged and answered state, keyed by a string
 * id, together with its thread id and an optional folder. Every constructor funnels into the
 * six-argument one, which subscribes the object on the shared commons bus with a flag adapter and
 * an invalidation adapter. Flag events update the matching field, and invalidation events set a
 * one-way invalidated mark. Both kinds of event act only when the event's id equals this message's
 * id.
 */
package com.elmelia.tracking;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.IdHolder;
import com.elmelia.ItemKey;
import com.elmelia.PrefixedUid;
import com.elmelia.offline2.MessageRow2;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.mailstore.MessageHeader;
import com.elmelia.mailstore.MessageState;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.models.ComposeState;
import com.elmelia.models.MessageDetails;
import com.elmelia.parsing.MailUtils;
import com.elmelia.filter.CountQuery;

import javax.mail.Flags.Flag;

public class CachedMessage {
	/**
	 * Key compared against event ids. It is fixed at construction, and every event for another id
	 * is ignored.
	 */
	private String id;
	private boolean seen;
	private boolean flagged;
	private boolean answered;
	public int threadId;
	// sometimes folder might be unknown
	public CountQuery folder;

	/**
	 * Private bus passed as the registration target for both adapters in subscribe.
	 */
	private EventBus2 listeners = new EventBus2();

	/**
	 * Only this constructor subscribes, and every other constructor delegates here, so each
	 * instance is registered.
	 */
	public CachedMessage(String id, int threadId, boolean seen, boolean flagged, boolean isAnswered, CountQuery folder) {
		trace("ctor (id = %s, threadId = %s, seen = %s)", id, threadId, seen);
		this.id = id;
		this.threadId = threadId;
		this.seen = seen;
		this.flagged = flagged;
		this.answered = isAnswered;
		this.folder = folder;
		subscribe(MailUtils.getCommonsFactory());
	}

	/**
	 * This constructor and the converters that follow pass a null folder through the five-argument
	 * constructor.
	 */
	public CachedMessage(OfflineMailboxMessage message) {
		this(message.getKey(), message.extra.threadId, message.seen, message.flagged2, message.answeredFlag);
	}

	public CachedMessage(MessageDetails details) {
		this(ItemKey.joinNumber("2", details.id), details.stateCache.threadId, details.isHtml, details.isReplied, details.isDeleted);
	}

	public CachedMessage(ComposeState message) {
		this(PrefixedUid.joinKey("2", message.id), message.getIndex(), message.isSent, message.isFailed, message.isCancelled);
	}

	public CachedMessage(MessageState mailMessage) {
		this(ItemKey.joinNumber("1", mailMessage.id), mailMessage.threadId, mailMessage.seen, mailMessage.flagged,
				mailMessage.answered);
	}

	/**
	 * The thread id is passed as -1 here.
	 */
	public CachedMessage(MessageHeader message) {
		this(ItemKey.joinNumber("1", message.id), -1, message.seen, message.flagged, message.answered);
	}

	public CachedMessage(com.elmelia.offline2.MessageInfo message) {
		this(message.getCacheKey(), message.messageIds.threadId, message.seen, message.flagged, message.answered);
	}

	/**
	 * Local rows are keyed with PrefixedUid.LOCAL_PREFIX joined to the row id.
	 */
	public CachedMessage(MessageRow2 row) {
		this(PrefixedUid.joinKey(PrefixedUid.LOCAL_PREFIX, row.id), row.threadId, row.seen, row.flagged, row.answered);
	}

	public CachedMessage(String id, int threadId, boolean seen, boolean flagged, boolean answered) {
		this(id, threadId, seen, flagged, answered, null);
	}

	public CachedMessage(IdHolder masterKey, int threadId, boolean seen, boolean flagged, boolean answered,
			CountQuery folder) {
		this(masterKey.value, threadId, seen, flagged, answered, folder);
	}

	private void subscribe(EventBus eventBus) {
		eventBus.register(listeners, new MessageInvalidator(this));
		eventBus.register(listeners, new FlagChangeAdapter(this));
	}

	/**
	 * Each of the three known flags updates its own field. Any other flag is ignored here, whereas
	 * isFlagSet throws for it.
	 */
	protected void onFlagChanged(String messageId, Flag flag, boolean set) {
		if (!CollectionUtils.areEqual((Object) id, (Object) messageId))
			return;
		trace("onSeenChanged, message, id = %s, %s = %s (%s)", messageId, flag, seen, this);
		if (flag == Flag.SEEN)
			seen = set;
		if (flag == Flag.FLAGGED)
			flagged = set;
		if (flag == Flag.ANSWERED)
			answered = set;
	}

	/**
	 * Set by a matching invalidation event and never cleared in this class.
	 */
	private boolean invalidated = false;

	public boolean isInvalidated() {
		return invalidated;
	}

	protected void onMessageChanged(String messageId) {
		if (!CollectionUtils.areEqual((Object) id, (Object) messageId))
			return;
		invalidated = true;
	}

	public String getId() {
		return id;
	}

	/**
	 * While the MemoryModel track is disabled, logging is skipped entirely, including the string
	 * formatting.
	 */
	private static void trace(String format, Object... args) {
		if (Track.isDisabled("MemoryModel"))
			return;
		Track.me("MemoryModel", "[XRowTracking] %s", String.format(format, args));
	}

	/**
	 * Only SEEN, FLAGGED and ANSWERED are tracked. Asking for any other flag, such as DELETED,
	 * throws.
	 */
	public boolean isFlagSet(Flag flag) {
		if (flag == Flag.SEEN)
			return seen;
		if (flag == Flag.FLAGGED)
			return flagged;
		if (flag == Flag.ANSWERED)
			return answered;
		throw new RuntimeException("Unexpected " + flag);
	}

	public void setSeen(boolean seen) {
		this.seen = seen;
	}

	public boolean isUnseen() {
		return !seen;
	}

	public boolean isSeen() {
		return seen;
	}
}
