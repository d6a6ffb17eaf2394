package com.elmelia.mbox;

import com.jalnetor.activity.ActivityHost;

import java.util.List;
import java.util.Set;

/**
 * Runs exportMessages with the activity's break flag. On error it shows the error bar, on success
 * the success bar, and in every case it returns the screen to ready.
 */
class ExportBackgroundTask extends BackgroundJob {
    final MboxExportActivity activity;
    private final List items;
    private final Set selectedItems;

    ExportBackgroundTask(MboxExportActivity activity, ActivityHost owner, List items, Set selectedItems) {
        super(owner);
        this.activity = activity;
        this.items = items;
        this.selectedItems = selectedItems;
    }

    @Override
    protected void doWork() throws Exception {
        this.activity.exportMessages(this.items, this.selectedItems, this.activity.breakFlag);
    }

    @Override
    protected void onError(Exception error) {
        this.activity.loader.showError(error);
    }

    @Override
    protected void onSuccess() {
        this.activity.loader.showSuccess();
    }

    /**
     * Runs after success, error or cancel alike, re-enabling the export button.
     */
    @Override
    protected void onFinally() {
        this.activity.loader.hideProgress();
    }
}
