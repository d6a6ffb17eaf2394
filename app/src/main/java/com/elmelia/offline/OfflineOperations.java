/*
 * Hands out the session's per-operation helpers. Each getter builds a new helper bound to the same
 * session on every call, so no helper state carries over from one call to the next through this
 * class. The session is the only state they share.
 */
package com.elmelia.offline;

public class OfflineOperations {
	private OfflineMailboxSession session;

	public OfflineOperations(OfflineMailboxSession session) {
		this.session = session;
	}

	public MoveOps getMailboxOperations() {
		return new MoveOps(session);
	}

	public DeleteMessagesAction getRecoverOperations() {
		return new DeleteMessagesAction(session);
	}

	public MessageLoader getLoadOperations() {
		return new MessageLoader(session);
	}

	public MoveMessagesAction getMoveOperations() {
		return new MoveMessagesAction(session);
	}

	public UpdateFlagsAction getFlagOperations() {
		return new UpdateFlagsAction(session);
	}

	public SyncMoreAction getLoadMoreOperations() {
		return new SyncMoreAction(session);
	}

	public SaveOps getSendOperations() {
		return new SaveOps(session);
	}

	public FetchMessageAction getSaveOperations() {
		return new FetchMessageAction(session);
	}

	public OfflineHierarchy getSearchOperations() {
		return new OfflineHierarchy(session);
	}

	public OfflineSession getFetchOperations() {
		return new OfflineSession(session);
	}

	public MarkSpamAction getSpamOperations() {
		return new MarkSpamAction(session);
	}
}
