package com.elmelia.upload;

import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.AccountUtils;
import com.elmelia.Task;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.mail.UploadListener;
import com.elmelia.models.LocalFolders;

import java.util.List;

/**
 * The queue of messages waiting in the outbox. flush sends them for every account; each
 * account's result is reported to the listeners.
 */
public class UploadQueue {
	private static final UploadQueue instance = new UploadQueue();

	private final List<UploadListener> listeners = CommonHelpers.newArrayList();

	public static UploadQueue getInstance() {
		return instance;
	}

	public synchronized void add(UploadListener listener) {
		listeners.add(listener);
	}

	public synchronized void remove(UploadListener listener) {
		listeners.remove(listener);
	}

	public void flush() {
		String outbox = LocalFolders.getOutboxId();
		for (String account : AccountUtils.getAccountEmails()) {
			new ServiceFacade(account).addTask(CommandFactory.refreshFor(outbox), new BaseListener() {
				@Override
				public void onNotification(Task task) {
					UploadQueue.this.notifyListeners(task.isSuccess());
				}
			});
		}
	}

	private void notifyListeners(boolean success) {
		List<UploadListener> copy;
		synchronized (this) {
			copy = new java.util.ArrayList<UploadListener>(listeners);
		}
		for (UploadListener listener : copy) {
			if (success) {
				listener.onUploaded();
			} else {
				listener.onFailed();
			}
		}
	}
}
