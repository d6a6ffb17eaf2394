/*
 * Hands out operation handlers bound to one OfflineSession. Every getter builds a new instance on
 * each call, so handlers carry no state between operations beyond what the session itself holds.
 */
package com.elmelia.offline;

public class OperationFactory {
	/**
	 * The session each new handler is bound to; it is fixed at construction.
	 */
	private OfflineSession session;

	public OperationFactory(OfflineSession session) {
		this.session = session;
	}

	public TrashCommand getFolderOps() {
		return new TrashCommand(session);
	}

	public OfflineDeleteHandler getRecoverOps() {
		return new OfflineDeleteHandler(session);
	}

	public MessageByNumberLoader getGetOps() {
		return new MessageByNumberLoader(session);
	}

	public OfflineMessageOps getMoveOps() {
		return new OfflineMessageOps(session);
	}

	public OfflineFlagHandler getFlushOps() {
		return new OfflineFlagHandler(session);
	}

	public MoreSynchronizer getLoadOps() {
		return new MoreSynchronizer(session);
	}

	public MessageWriteCommand getUpdateOps() {
		return new MessageWriteCommand(session);
	}

	public OfflineFetchHandler getCopyOps() {
		return new OfflineFetchHandler(session);
	}

	public HierarchyLoader getSearchOps() {
		return new HierarchyLoader(session);
	}

	public MessageByUidLoader getSpamOps() {
		return new MessageByUidLoader(session);
	}

	public OfflineSpamHandler getSpamClassifyOps() {
		return new OfflineSpamHandler(session);
	}
}
