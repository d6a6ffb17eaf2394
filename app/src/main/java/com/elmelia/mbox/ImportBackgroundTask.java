package com.elmelia.mbox;

import com.jalnetor.activity.ActivityHost;

import java.util.List;
import java.util.Set;

/**
 * Runs importMessages with the activity's break flag. On error it shows the error bar, on success
 * the success bar, and in every case it returns the screen to ready.
 */
class ImportBackgroundTask extends BackgroundJob {
    final MboxImportActivity activity;
    private final List items;
    private final Set selectedItems;

    ImportBackgroundTask(MboxImportActivity activity, ActivityHost owner, List items, Set selectedItems) {
        super(owner);
        this.activity = activity;
        this.items = items;
        this.selectedItems = selectedItems;
    }

    @Override
    protected void doWork() throws Exception {
        this.activity.importMessages(this.items, this.selectedItems, this.activity.copyBreakFlag);
    }

    @Override
    protected void onError(Exception error) {
        this.activity.loader.showError(error);
    }

    @Override
    protected void onSuccess() {
        this.activity.loader.showSuccess();
    }

    @Override
    protected void onFinally() {
        this.activity.loader.showDone();
    }
}
