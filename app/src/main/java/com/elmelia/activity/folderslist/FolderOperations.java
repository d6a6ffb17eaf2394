/*
 * Turns folder choices into actions for a folders-list page. A bare path opens the choice dialog,
 * while a path with a name is checked and then run as a create-folder task through the account
 * operation. The task result either shows an error, or shows a message and publishes a reload on
 * the controller's event bus. The constructor takes that bus from the controller and registers
 * three listeners on it under this object's own EventBus2 key.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.commons.utils.MailTasks;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.Strings;
import com.elmelia.Task;
import com.elmelia.Toaster;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.operations.AccountOperation;

public class FolderOperations {

	private EventBus2 events = new EventBus2();
	private FoldersListController folderSource;
	private FolderDialogs folderLoader;
	private EventBus eventBus;
	FolderSelection callbacks;
	boolean loaded;
	private AccountOperation errorLogger;

	public FolderOperations(FoldersListController folderSource, FolderDialogs loader, FolderSelection callbacks,
			AccountOperation errorLogger) {
		this.folderSource = folderSource;
		this.folderLoader = loader;
		// Must be set before subscribeEvents on the last line of the constructor, which registers
		// on this bus.
		this.eventBus = this.folderSource.getEventBus();
		this.callbacks = callbacks;
		this.errorLogger = errorLogger;
		subscribeEvents();
	}

	private void subscribeEvents() {
		// All three listeners share the one events key, so they are registered together under the
		// same owner key.
		eventBus.register(events, new MarkDirtyListener(this));
		eventBus.register(events, new FolderRefreshAction(this));
		eventBus.register(events, new NameChangeListener(this));
	}

	protected void onFolderSelected(String path) {
		loadFolder(path);
	}

	protected void onFolderPathSelected(String path, String name) {
		// A blank or null name stops here with a toast, so no task is created.
		if (StringUtils.isEmpty(name)) {
			Toaster.showToast(Strings.nameRequired());
			return;
		}

		loadFolderPath(path, name);
	}

	protected void onFolderLoaded(Task task) {
		// Once loaded is set, later task results are ignored.
		if (loaded) {
			return;
		}

		if (task.error != null) {
			Toaster.showError(Strings.loadFailedMessage(), task.error);
			return;
		}

		// A task with no error still shows this message, then publishes a reload.
		Toaster.showToast(Strings.notFoundMessage());
		reportLoadDone();
	}

	private void loadFolderPath(String path, String name) {
		Task task = MailTasks.createNamedFolder(path, name);

		// FolderTaskListener receives the finished task, which is expected to lead back to
		// onFolderLoaded.
		errorLogger.execute(task, new FolderTaskListener(this));
	}

	private void loadFolder(String path) {

		// The path is not opened here; it is kept in the listener until the user answers the
		// dialog.
		folderLoader.showChoiceDialog(null, new FolderLoadListener(this, path));
	}

	private void reportLoadDone() {
		// Reload is published synchronously, so subscribers run before this method returns.
		this.eventBus.getSyncPublisher(ReloadEvent.class).onReload();
	}
}
