/*
 * Sends Task objects for one account either to that account's Channel or to a local service
 * operation, which runs on the calling thread or on the shared TaskQueue. The public add and sync
 * methods all go through addTaskInternal. It stamps the account, the encryption flag and the
 * thread context on the task, and may wrap the callback so pending-action state is cleared after
 * completion. dispatch then picks a route by task type and, for most types, by the folder in
 * request.tag through dispatchByPath. Local runs set isCachedFlag and hand the task to the Channel
 * when the service signals CantBeCompletedWithoutServer.
 */
package com.elmelia.dispatch;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threads.ThreadIxContext;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.MailEventListener;
import com.elmelia.DataLock;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.ExecutionThread;
import com.elmelia.checks.FolderNames;
import com.elmelia.exceptions.CantBeCompletedWithoutServer;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.FolderOptions;
import com.elmelia.offline2.FolderDao;
import com.elmelia.tasks2.Channel;
import com.elmelia.tasks2.ChannelRegistry;
import com.elmelia.tasks2.TaskQueue;

public class ServiceFacade {

	private String accountName;
	/**
	 * True only when the constructor got a folder name that FolderNames reports as local;
	 * addTaskInternal copies it to every task's isEncrypted.
	 */
	private boolean secureConnection;
	/**
	 * Channel looked up by account name at construction; dispatchOriginalWay is the only place
	 * that sends through it, including every fallback from the local paths.
	 */
	private Channel dispatcher;
	private NotificationHub serviceHost;
	private ConnectionHandle connectionHandle;
	private FolderDao folderStore;
	/**
	 * Boxed so that null (never set) differs from false; it is consulted only when a task's own
	 * isChecked is null.
	 */
	private Boolean allowTemporalConnection;

	public ServiceFacade(String accountName) {
		this(accountName, null);
	}

	/**
	 * A null folderName leaves secureConnection false, which is what the one-argument constructor
	 * relies on.
	 */
	public ServiceFacade(String accountName, String folderName) {
		this.accountName = accountName;
		if (folderName != null && FolderNames.isLocalFolder(folderName)) {
			secureConnection = true;
		}
		dispatcher = ChannelRegistry.getChannel(accountName);
		// Collaborators are resolved once here, so instances registered in ServiceLocator later
		// are not seen by this facade.
		serviceHost = ServiceLocator.get(NotificationHub.class);
		connectionHandle = ServiceLocator.get(ConnectionHandle.class);
		folderStore = ServiceLocator.get(FolderDao.class);
	}

	// Wraps the callback into a listener of the same kind as the target.
	private BaseListener wrapCallback(BaseListener target, BaseListener callback) {
		// When the target is null or is neither listener type, both instanceof checks fail and the
		// callback argument is returned as is. addTaskInternal passes the interceptor as that
		// argument, so a null caller callback yields the bare interceptor.
		Track.me("Embedded", "createWrapperWithTypePreserving()");

		final BaseListener t = callback;

		BaseListener result;

		if (target instanceof NotifyListener) {
			result = new NotifyListener() {
				@Override
				public void onNotification(Task request) {
					t.onNotification(request);
				}
			};
		} else if (target instanceof MailEventListener) {
			result = new MailEventListener() {
				@Override
				public void onNotification(Task request) {
					t.onNotification(request);
				}
			};
		} else {
			result = callback;
		}

		return result;
	}

	private boolean isSpecialFolderName(String folderName) {
		return FolderNames.isRootFolderId(folderName);
	}

	private void addTaskInternal(final Task request, final BaseListener callback) {
		// Any folderName or email the caller set is overwritten with the account name, and the
		// interceptors' cleanup uses folderName as that account key.
		request.folderName = accountName;
		// the account travels back on the result as its email (Task.deliverResultTo copies it)
		request.email = accountName;
		request.isEncrypted = secureConnection;
		// Captured on the submitting thread, before the task may move to the queue or channel
		// thread.
		request.source = ThreadIxContext.contextValue.get();

		// The task's own isChecked wins, then the facade-wide setting from
		// setAllowTemporalConnection. With neither set, no connection is forced.
		boolean shouldConnect = request.isChecked != null ? request.isChecked : allowTemporalConnection != null ? allowTemporalConnection : false;

		// Precedence example: isChecked null with the facade set to true forces a connection,
		// while isChecked false overrides a facade value of true.
		if (!shouldConnect) {
			// Only a Boolean TRUE in isEnabled takes the cleanup path; null and false dispatch
			// with the caller's callback unwrapped.
			if (!CommonHelpers.equalsNullable(request.isEnabled, true)) {
				Track.me("Channel", "[ServiceFacade] addTaskInternal(type = %s) / 3", request.type);
				dispatch(request, callback);
				return;
			}

			// The finally clears the pending action for the account even when the caller's
			// callback throws.
			BaseListener interceptor = new BaseListener() {
				@Override
				public void onNotification(Task result) {
					Track.me("Channel", "[ServiceFacade] addTaskInternal(type = %s) / onTaskComplete(type = %s)", request.type, getRequestType(result));
					try {
						if (callback != null) {
							callback.onNotification(result);
						}
					} finally {
						AppHelper.clearPendingAction(request.folderName);
					}
				}
			};
			Track.me("Channel", "[ServiceFacade] addTaskInternal(type = %s) / 2", request.type);
			dispatch(request, wrapCallback(callback, interceptor));
			return;
		}

		Track.me("ConnectionManagement", "[ServiceFacade] forceOpenConnection(%s) / type = %s", accountName, request.type);

		// Pending sync is cleared before the task is dispatched, not after it completes.
		AppHelper.clearPendingSync(accountName);
		BaseListener interceptor = new BaseListener() {
			@Override
			public void onNotification(Task info) {
				Track.me("Channel", "[ServiceFacade] addTaskInternal(type = %s) / onTaskComplete(type = %s)", request.type, getRequestType(info));
				try {
					if (callback != null) {
						callback.onNotification(info);
					}
				} finally {
					AppHelper.clearPendingAction(request.folderName);
				}
			}
		};
		Track.me("Channel", "[ServiceFacade] addTaskInternal(type = %s) / 1", request.type);
		dispatch(request, wrapCallback(callback, interceptor));
	}

	/**
	 * Returns true for root-folder ids, trash and spam, or a folder whose stored options mark it
	 * offline; a folder with no stored options counts as false.
	 */
	private boolean isServerFolder(String folderId) {
		if (isSpecialFolderName(folderId))
			return true;
		if (FolderNames.isTrashFolder(folderId) || FolderNames.isSpamFolder(folderId))
			return true;
		FolderOptions settings = FolderOptions.getOptions(accountName, folderId);
		return settings != null ? settings.isOffline : false;
	}

	private void dispatch(Task request, BaseListener callback) {
		Track.me("Channel", "[ServiceFacade] dispatch(type = %s)", getRequestType(request));
		// Only the three listed execution threads lead to a dispatch for a Runnable task.
		if (request.type == TaskType.Runnable) {
			if (request.executionThread == ExecutionThread.CurrentThread) {
				dispatchDirectlyOnCurrentThread(request, callback);
			} else if (request.executionThread == ExecutionThread.Database) {
				dispatchDirectlyWithQueue(request, callback);
			} else if (request.executionThread == ExecutionThread.Network) {
				dispatchOriginalWay(request, callback);
			}
		} else if (request.type == TaskType.Headers) {
			if (request.folderCache != null) {
				// The root-folder tag is rewritten to INBOX on the task itself before the channel
				// send, so the caller sees the changed tag afterwards.
				if (isSpecialFolderName(request.tag)) {
					request.tag = "INBOX";
				}
				dispatchOriginalWay(request, callback);
			} else {
				dispatchByPath(request, callback);
			}
		} else if (request.type == TaskType.Content) {
			Track.me("MessageLoading", "5 > 1.1");
			dispatchByPath(request, callback);
			Track.me("MessageLoading", "5 > 1.2");
		} else if (request.type == TaskType.SaveAttachment) {
			dispatchByPath(request, callback);
		} else if (request.type == TaskType.OpenFolder) {
			// A search of the device's copies (enabled is false) goes through the channel; an online
			// search or none is routed by folder path.
			if (request.folderCache != null && !request.folderCache.enabled) {

				if (isSpecialFolderName(request.tag)) {
					request.tag = "INBOX";
				}
				dispatchOriginalWay(request, callback);
			} else {
				dispatchByPath(request, callback);
			}
		} else if (request.type == TaskType.GetUids) {
			dispatchByPath(request, callback);
		} else if (request.type == TaskType.GetIndexByUid) {
			dispatchByPath(request, callback);
		} else if (request.type == TaskType.UpdateSpamClassification) {
			dispatchByPath(request, callback);
		} else if (request.type == TaskType.UpdateFlag) {
			dispatchByPath(request, callback);
		} else if (request.type == TaskType.Delete) {
			dispatchByPath(request, callback);
		} else if (request.type == TaskType.Empty) {
			dispatchByPath(request, callback);
		} else if (request.type == TaskType.GetFolders) {
			// Folder lists are answered locally when the store already holds child folders for the
			// tag.
			dispatchFolderList(request, callback);
		} else if (request.type == TaskType.GetFolders) {
			dispatchFallback(request, callback);
		} else {
			// Any type without its own branch goes straight to the channel.
			dispatchOriginalWay(request, callback);
		}
	}

	private boolean isReservedFolder(Task request) {
		return FolderNames.isDraftsFolder(request.tag);
	}

	private void dispatchFolderList(Task request, BaseListener callback) {
		// Example: three stored children for the tag run the request locally, while zero sends it
		// to the channel.
		if (folderStore.countChildren(accountName, request.tag) != 0) {
			dispatchDirectly(request, callback);
		} else {
			dispatchOriginalWay(request, callback);
		}
	}

	private boolean isSentPath(Task request) {
		return FolderNames.isLocalFolder(request.tag);
	}

	private void dispatchFallback(Task request, BaseListener callback) {
		dispatchOriginalWay(request, callback);
	}

	private boolean isOutboxPath(Task request) {
		return FolderNames.isLocalOrSystemFolder(request.tag);
	}

	private void dispatchByPath(Task request, BaseListener callback) {
		Track.me("Channel", "[ServiceFacade] dispatchByPath(type = %s)", getRequestType(request));
		// The checks run in order, so a retried task always goes to the channel, even for a
		// server, drafts or local folder. Past that, server folders, drafts and local-or-system
		// folders run locally, and every other tag goes to the channel.
		if (request.isRetry) {
			dispatchOriginalWay(request, callback);
		} else if (isServerRequest(request)) {
			dispatchDirectly(request, callback);
		} else if (isReservedFolder(request)) {
			dispatchDirectly(request, callback);
		} else if (isOutboxPath(request)) {
			dispatchDirectly(request, callback);
		} else if (isSentPath(request)) {
			dispatchOriginalWay(request, callback);
		} else {
			dispatchOriginalWay(request, callback);
		}
	}

	private boolean isServerRequest(Task request) {
		return isServerFolder(request.tag);
	}

	private TaskType getRequestType(Task request) {
		return AppHelper.getSettings(request);
	}

	private void dispatchOriginalWay(Task request, BaseListener callback) {
		Track.me("Channel", "[ServiceFacade] dispatchOriginalWay(type = %s)", getRequestType(request));
		if (request.type == TaskType.Content) {
			Track.me("MessageLoading", "5 > 3.1 (original way)");
		}

		// A null callback uses the one-argument send, so no listener is registered with the
		// channel.
		if (callback == null) {
			dispatcher.send(request);
		} else {
			dispatcher.send(request, callback);
		}
	}

	/**
	 * Headers, OpenFolder, Delete and UpdateFlag run on the task queue. Other types run on the
	 * caller's thread under the read side of DataLock, released in finally.
	 */
	private void dispatchDirectly(Task request, BaseListener callback) {
		Track.me("Channel", "[ServiceFacade] dispatchDirectly(type = %s)", getRequestType(request));
		if (request.type == TaskType.Headers) {
			dispatchDirectlyWithQueue(request, callback);
		} else if (request.type == TaskType.OpenFolder) {
			dispatchDirectlyWithQueue(request, callback);
		} else if (request.type == TaskType.Delete) {
			dispatchDirectlyWithQueue(request, callback);
		} else if (request.type == TaskType.UpdateFlag) {
			dispatchDirectlyWithQueue(request, callback);
		} else {
			if (request.type == TaskType.Content) {
				Track.me("MessageLoading", "5 > 2.1 (directly)");
			}
			// The read lock is held for the whole synchronous call, including the channel send
			// that follows a CantBeCompletedWithoutServer.
			DataLock.acquireRead();
			try {
				dispatchDirectlyOnCurrentThread(request, callback);
			} finally {
				DataLock.releaseRead();
			}
		}
	}

	/**
	 * isCachedFlag stays true while the local service runs. CantBeCompletedWithoutServer resets it and
	 * resends through the channel. Any other exception becomes an error result passed to
	 * deliverResultTo.
	 */
	private void dispatchDirectlyOnCurrentThread(Task request, BaseListener callback) {
		Track.me("Channel", "[ServiceFacade] dispatchDirectlyOnCurrentThread(type = %s)", getRequestType(request));
		Task result;
		// The callback and the connection handle are attached before execute, so the service
		// operation runs with them already on the task.
		request.listener = callback;
		request.dispatcher = connectionHandle;
		NotificationLog.logNotification("[Direct Call]", accountName, request);
		request.isCachedFlag = true;
		try {
			result = AppHelper.getServiceOperation(request).execute(request);
		} catch (final CantBeCompletedWithoutServer e) {
			// The flag goes back to false before the resend, and the method returns without
			// calling deliverResultTo itself.
			request.isCachedFlag = false;
			dispatchOriginalWay(request, callback);
			return;
		} catch (Exception e) {
			// Other failures do not propagate to the caller: a copy of the task carrying the
			// exception is delivered like a normal result, so callbacks must check its error.
			result = CommandFactory.copyWithError(request, e);
		}
		Track.me("Channel", "[ServiceFacade] dispatchDirectlyOnCurrentThread(type = %s) / complete", getRequestType(request));
		request.deliverResultTo(result);
	}

	private void dispatchDirectlyWithQueue(final Task request, final BaseListener callback) {
		Track.me("Channel", "[ServiceFacade] dispatchDirectlyWithQueue(type = %s)", getRequestType(request));
		// The queue is looked up on each call rather than at construction.
		TaskQueue queue = ServiceLocator.get(TaskQueue.class);
		request.dispatcher = connectionHandle;
		request.isCachedFlag = true;
		// This wrapper stands in for the caller's listener while the task sits on the queue, and
		// on completion it decides whether to fall back or to deliver.
		request.listener = new BaseListener() {
			@Override
			public void onNotification(Task result) {
				Track.me("Channel", "[ServiceFacade] dispatchDirectlyWithQueue(type = %s) / wrapper / onTaskComplete()", getRequestType(request));

				if (result.error instanceof CantBeCompletedWithoutServer) {
					request.isCachedFlag = false;
					Track.me("Channel", "[ServiceFacade] dispatchDirectlyWithQueue(type = %s) / wrapper / onTaskComplete() / dispatchOriginalWay()", getRequestType(request));
					// The fallback resends the original request, not the result, with the caller's
					// callback.
					dispatchOriginalWay(request, callback);
				} else {
					// The caller's callback replaces the wrapper on the request before
					// deliverResultTo runs.
					request.listener = callback;
					Track.me("Channel", "[ServiceFacade] dispatchDirectlyWithQueue(type = %s) / wrapper / onTaskComplete() / complete()", getRequestType(request));
					request.deliverResultTo(result);
				}
			}
		};
		queue.enqueue(request);
	}

	/**
	 * Waits with no timeout until SyncCallback is notified. An interrupt while waiting throws
	 * InterruptedException, and the returned task may carry an error set by the local path.
	 */
	public Task syncCall(Task info) throws InterruptedException {
		Track.me("Channel", "[ServiceFacade] syncCall(type = %s)", info.type);
		SyncCallback helper = new SyncCallback();
		addTaskInternal(info, helper);
		Track.me("Channel", "[ServiceFacade] syncCall(type = %s) / waitCompletion()", info.type);
		helper.waitCompletion();
		Track.me("Channel", "[ServiceFacade] syncCall(type = %s) / waitCompletion() / done", info.type);
		return helper.getResult();
	}

	public String getAccountName() {
		return accountName;
	}

	public void addTask(Task request, BaseListener callback) {
		addTaskInternal(request, callback);
	}

	public void addListener(MailListener listener) throws Exception {
		serviceHost.addListener(accountName, listener);
	}

	/**
	 * Affects only tasks added later whose own isChecked is null.
	 */
	public void setAllowTemporalConnection(boolean value) {
		Track.me("ConnectionManagement", "[ServiceFacade] setAllowTemporalConnection(%s)", value);
		allowTemporalConnection = value;
	}

	public void addTaskNoCallback(Task request) {
		// With no callback, a plain channel route uses the one-argument send, while the isEnabled
		// and forced-connection paths still dispatch with the bare interceptor.
		addTaskInternal(request, null);
	}

	public void removeListener(MailListener listener) {
		serviceHost.removeListener(accountName, listener);
	}
}
