/*
 * Binds the import list presenter to MboxImportActivity. Items come from the activity's import
 * task, and the chosen folders go back to that task to start. Failures are shown in a report
 * viewer tagged with a code, and cancel trips the activity's break flag.
 */
package com.elmelia.mbox;

import com.jalnetor.activity.ActivityHost;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.reports.ContactItem;
import com.elmelia.reports.ContactViewer;

import java.util.List;
import java.util.Set;

class ImportListTask extends ImportPresenter {
    final MboxImportActivity activity;

    ImportListTask(MboxImportActivity activity, ActivityHost owner) {
        super(owner);
        this.activity = activity;
    }

    @Override
    protected List<Object> loadItems() {
        List<Object> items = activity.getImportTask().loadItems();
        return items;
    }

    @Override
    protected void onImport(List<Object> items, Set<Object> selectedFolders) {
        activity.getImportTask().start(items, selectedFolders);
    }

    @Override
    protected void onFailure(Exception ex) {
        ContactItem item = new ContactItem(ex);
        CommonHelper.prefixDescription(item, "M005");
        ContactViewer.show(activity.getContext(), item);
    }

    @Override
    protected void onCancel() {
        // Unlike MboxExportScreen.onCancel, this makes no null check, so breakFlag must already be
        // set when cancel is pressed.
        activity.breakFlag.cancel();
    }
}
