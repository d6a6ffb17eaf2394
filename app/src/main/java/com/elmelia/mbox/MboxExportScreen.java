/*
 * Export screen for mbox archives. It starts the activity's export task with the full item list
 * and the chosen items, and shows failures in a report viewer tagged with a code. It cancels
 * through the activity's break flag and reports the archive directory as its output location.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.flags.CancelFlag;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.reports.ContactItem;
import com.elmelia.reports.ContactViewer;

import java.util.List;
import java.util.Set;

class MboxExportScreen extends ExportScreen {
    final MboxExportActivity activity;
    private final List items;

    MboxExportScreen(MboxExportActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    protected void onComplete(Set<Object> selectedItems) {
        activity.getExportTask().start(items, selectedItems);
    }

    @Override
    protected void onError(Exception error) {
        ContactItem item = new ContactItem(error);
        CommonHelper.prefixDescription(item, "M006");
        ContactViewer.show(activity.getContext(), item);
    }

    @Override
    protected void onCancel() {
        // The null check makes cancel do nothing while the activity holds no flag.
        CancelFlag cancellable = activity.breakFlag;
        if (cancellable != null) {
            cancellable.cancel();
        }
    }

    @Override
    protected String getOutputPath() {
        // Called from the ExportScreen constructor before activity and items are assigned, so it
        // uses only the static archive directory.
        return MboxHelper.getArchiveDir().getPath();
    }
}
