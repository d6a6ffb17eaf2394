/*
 * Background uploader that copies queued sent messages to each account's server sent folder. A
 * worker thread started by start() loops: it uploads everything pending, then waits on a latch.
 * signal, triggerUpload and network reconnect events count that latch down. Uploads run while
 * holding this object's monitor, so uploadNow and the loop never process the queue at the same
 * time. A message that uploads is cleared from the queue; one that fails gets its counter raised
 * and is expunged.
 */
package com.elmelia.checks;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.network.NetworkConnectedListener;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.CommandFactory;
import com.google.inject.Inject;
import com.elmelia.Task;
import com.elmelia.counter.PendingCounterUpdater;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.ComposeState;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDao;
import com.elmelia.models.MessageFolder;
import com.elmelia.preferences.AccountPreferences;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.mail.util.SharedFileInputStream;

public class SentMailUploader {
	private MessageFolder uploadQueue;
	private MessageFolder queue;
	/**
	 * Volatile because runLoop replaces the latch on its thread while signal counts it down from
	 * others. A signal during an upload pass leaves the latch open, so the next await returns at
	 * once and another pass runs.
	 */
	private volatile CountDownLatch uploadLatch = new CountDownLatch(1);
	private EventBus networkMonitor;
	private MessageDao sentMailService;
	private EventBus2 networkEvents = new EventBus2();
	private LocalFolders modelFactory;

	@Inject
	public SentMailUploader() {
		sentMailService = ServiceLocator.getService(MessageDao.class);
		modelFactory = ServiceLocator.getService(LocalFolders.class);
		uploadQueue = modelFactory.getFolder(FolderType.SentUploadQueue);
		queue = LocalFolders.getSentFolder();

		networkMonitor = ServiceLocator.getService(EventBus.class);

		registerNetworkListener();
	}

	private ComposeState getMessage(int id) {
		return uploadQueue.getMessageByUid("" + id);
	}

	/**
	 * When accountToReuse is set, that account's preferences are used; if they load as null, the
	 * original account's are reloaded.
	 */
	private AccountPreferences loadAccountPreferences(String account) {
		AccountPreferences accountPreferences = AccountPreferences.load(account);

		if (accountPreferences.accountToReuse != null) {
			AccountPreferences recoveredPreferences = AccountPreferences.load(accountPreferences.accountToReuse);
			accountPreferences = recoveredPreferences != null ? recoveredPreferences : AccountPreferences.load(account);
		}
		return accountPreferences;
	}

	private void removeFromQueue(ComposeState message) {
		uploadQueue.clearFlags(new String[] { "" + message.id });
	}

	/**
	 * Raises the failure counter before expunging, so the changed count is what the folder gets.
	 */
	private void markFailed(ComposeState message) {
		message.uidCount++;
		uploadQueue.expungeMessage(message);
	}

	/**
	 * InterruptedException is passed on to stop the loop; any other exception counts as a failed
	 * upload and is only tracked.
	 */
	private void uploadMessage(String account, ComposeState message) throws InterruptedException {
		Track.it("[SentMailUploader] uploadMessage", "SentMail");

		Exception error = null;

		try {
			sendToServer(account, message);
		} catch (InterruptedException e) {
			throw e;
		} catch (Exception ex) {
			Track.it(ex);
			error = ex;
		}

		if (error == null) {
			Track.it("[SentMailUploader] uploadMessage succeeded", "SentMail");
			removeFromQueue(message);
		} else {
			Track.it("[SentMailUploader] uploadMessage failed", "SentMail");
			markFailed(message);
		}
	}

	private void registerNetworkListener() {
		networkMonitor.subscribe(networkEvents, new NetworkConnectedListener() {
			@Override
			public void onConnected() {
				SentMailUploader.this.onNetworkAvailable();
			}
		});
	}

	private void uploadQueued() throws InterruptedException {
		try {
			synchronized (this) {
				// The account comes from the first entry of toList. Ids with no stored message are
				// skipped and do not stop the pass.
				for (int id : getQueuedIds()) {
					ComposeState message = getMessage(id);

					if (message == null) {
						continue;
					}

					String account = message.toList[0];

					uploadMessage(account, message);
				}
			}
		} finally {
			// Counters are refreshed even when a pass is cut short by interruption.
			PendingCounterUpdater.updateAllCounters();
		}
	}

	private List<Integer> getQueuedIds() {
		return uploadQueue.getPendingIds();
	}

	protected void onNetworkAvailable() {
		this.triggerUpload();
	}

	/**
	 * The message body is read from the file path held in subtitle. With no sent folder configured
	 * nothing is sent and the method returns normally, so the message counts as uploaded and is
	 * removed from the queue.
	 */
	protected void sendToServer(String account, ComposeState message) throws Exception {
		SharedFileInputStream fs = new SharedFileInputStream(message.subtitle);
		try {
			AccountPreferences accountPreferences = loadAccountPreferences(account);
			String email = accountPreferences.email;
			if (accountPreferences.hasSentFolder()) {
				Task task1 = CommandFactory.mailUpload(AppHelper.parseMessage(fs), accountPreferences.sentFolder);
				ServiceFacade xfacade = new ServiceFacade(email);
				Task task2 = xfacade.syncCall(task1);
				if (task2.error != null) {
					task2.rethrowError();
				}
			}
		} finally {
			fs.close();
		}
	}

	public void signal() {
		uploadLatch.countDown();
	}

	/**
	 * Resets the stored upload attempts before waking the loop, so messages whose earlier attempts
	 * were recorded are tried again.
	 */
	public void triggerUpload() {
		sentMailService.resetUploadAttempts();
		signal();
	}

	/**
	 * Runs until interrupted, either during an upload or while waiting.
	 */
	protected void runLoop() {
		Track.it("[SentMailUploader] run", "SentMail");
		while (true) {
			try {
				uploadQueued();
				uploadLatch.await();
				uploadLatch = new CountDownLatch(1);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	/**
	 * Runs a pass on the caller's thread; if the worker is mid-pass, this blocks on the monitor
	 * until it ends.
	 */
	public void uploadNow() throws InterruptedException {
		sentMailService.resetUploadAttempts();
		uploadQueued();
	}

	public void start() {
		ThreadUtils.startThread(getClass(), new Runnable() {
			@Override
			public void run() {
				SentMailUploader.this.runLoop();
			}
		});
	}
}
