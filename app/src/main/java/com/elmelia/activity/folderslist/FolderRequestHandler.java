/*
 * Runs requests against a named folder. A FolderDeleteRequest event calls requestFolder, which
 * asks for confirmation in the first dialog. loadFolder then executes a
 * MailTasks.deleteNamedFolder task on the account service. The result arrives through
 * FolderResultListener on the delivering thread, and onFolderResult either shows a message and
 * publishes ReloadEvent or shows an error toast.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.commons.utils.MailTasks;
import com.elmelia.Strings;
import com.elmelia.Task;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.operations.AccountOperation;
import com.elmelia.operations.ResultListener;

public class FolderRequestHandler {
    private FolderDialogs dialogs;
    private EventBus eventBus;
    private AccountOperation service;
    boolean busy;
    private EventBus2 changeEvents = new EventBus2();

    public FolderRequestHandler(FoldersListController presenter, FolderDialogs dialogs, FolderSelection folderSelection, AccountOperation service) {
        this.dialogs = dialogs;
        this.eventBus = presenter.getEventBus();
        this.service = service;
        bindEvents();
    }

    private void bindEvents() {
        eventBus.register(changeEvents, new FolderRequestRelay(this));
        eventBus.register(changeEvents, new FolderRequestListener(this));
    }

    protected void requestFolder(final String folder) {
        dialogs.showFirstDialog(new FolderRequestConfirm(this, folder));
    }

    protected void onFolderResult(Task result) {
        if (busy)
            return;

        // With no error set, the no-details message is shown and listeners are told to reload.
        // Only a result that carries an error skips the reload.
        if (result.error == null) {
            dialogs.showMessage(Strings.loadFailedNoDetails());
            showFailure();
            return;
        }

        dialogs.showErrorMessage(Strings.loadFailedMessage(), result.error);
    }

    final void loadFolder(String folder) {
        Task task = MailTasks.deleteNamedFolder(folder);
        ResultListener listener = new FolderResultListener(this);
        service.execute(task, listener);
    }

    private void showFailure() {
        eventBus.getSyncPublisher(ReloadEvent.class).onReload();
    }
}
