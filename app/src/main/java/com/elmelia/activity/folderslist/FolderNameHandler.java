/*
 * Runs folder renaming. A FolderNameCallback event opens a text dialog prefilled with the current
 * name. The entered pair reaches onNamePair, which rejects an empty new name and otherwise runs a
 * rename task on the account service. A failed result shows an error toast, while success shows a
 * confirmation and publishes ReloadEvent. When busy is true, each entry point returns without
 * acting.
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
import com.elmelia.operations.ResultListener;

public class FolderNameHandler {
    FolderDialogs dialogs;
    boolean busy;
    private EventBus changeEvents;
    private FolderSelection folderSelection;
    private EventBus2 eventBus = new EventBus2();
    private AccountOperation service;

    public FolderNameHandler(FoldersListController presenter, FolderDialogs dialogs, FolderSelection folder, AccountOperation service) {
        this.dialogs = dialogs;
        this.changeEvents = presenter.getEventBus();
        this.folderSelection = folder;
        this.service = service;
        bindEvents();
    }

    private void bindEvents() {
        changeEvents.register(eventBus, new FolderNameRelay(this));
        changeEvents.register(eventBus, new FolderNameResultListener(this));
    }

    protected void requestName(String folder) {
        showName(folder);
    }

    private void showName(String folder) {
        FolderNameInputListener listener = new FolderNameInputListener(this, folder);
        dialogs.showChoiceDialog(folder, listener);
    }

    protected void onNamePair(String oldname, String newname) {
        if (busy)
            return;

        // input checking!
        if (StringUtils.isEmpty(newname)) {
            // An empty new name only shows a toast, and no task is started.
            Toaster.showToast(Strings.nameRequired());
            return;
        }

        createNamed(oldname, newname);
    }

    private void createNamed(String oldname, String newname) {
        // The rename uses the folder held by FolderSelection at the moment of this call, not the
        // one held when the dialog opened.
        Task nextTask = MailTasks.renameFolder(
                folderSelection.getFolder(),
                oldname,
                newname);
        ResultListener listener = new FolderChangeForwarder(this);
        service.execute(nextTask, listener);
    }

    protected void onNameResult(Task result) {
        if (busy)
            return;

        if (result.error != null) {
            Toaster.showError(
                    Strings.renameFailed(),
                    result.error);
            return;
        }

        Toaster.showToast(Strings.renameSucceeded());
        showFailure();
    }

    private void showFailure() {
        // Publishes ReloadEvent synchronously so that listeners reload after a successful rename.
        changeEvents.getSyncPublisher(ReloadEvent.class).onReload();
    }
}
