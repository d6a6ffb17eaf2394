/*
 * Drives folder creation. A FolderPairRelay on the bus calls requestCreate, which asks for
 * confirmation in the second dialog. createFolder then runs the task on the parent's
 * AccountOperation, and the result comes back on the UI thread to onCreateResult.
 */
package com.elmelia.activity.folderslist;

import com.jalnetor.commons.utils.MailTaskFactory;
import com.elmelia.Task;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.operations.AccountOperation;

public class FolderCreateHandler {
    private EventBus eventBus;
    FolderDialogs dialogs;
    /**
     * While this is true, incoming create requests and task results are both ignored.
     */
    boolean busy;
    private EventBus2 changeEvents = new EventBus2();

    public FolderCreateHandler(EventBus aEventBus, FolderDialogs folderDialogs) {
        dialogs = folderDialogs;
        eventBus = aEventBus;
        bindEvents();
    }

    private void bindEvents() {
        eventBus.register(changeEvents, new FolderCreateRelay(this));
        eventBus.register(changeEvents, new FolderPairRelay(this));
    }

    protected void requestCreate(String email, String name) {
        dialogs.showSecondDialog(new FolderCreateConfirm(this, email, name));
    }

    final void createFolder(String parent, String foldername) {
        Task task = MailTaskFactory.createFolder(foldername);
        new AccountOperation(parent).execute(task, new CreateResultListener(this));
    }

    protected void onCreateResult(Task result) {
        if (busy)
            return;

        if (result.isError()) {
            dialogs.showError(result.error);
            return;
        }

        dialogs.showNothing();
    }
}
