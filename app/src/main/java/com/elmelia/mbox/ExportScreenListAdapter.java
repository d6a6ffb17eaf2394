/*
 * List adapter over the screen's selection set that re-evaluates the export button whenever the
 * selection changes.
 */
package com.elmelia.mbox;

import java.util.Set;

class ExportScreenListAdapter extends ExportListAdapter {
    final ExportScreen screen;

    ExportScreenListAdapter(ExportScreen screen, Set s) {
        super(s);
        this.screen = screen;
    }

    @Override
    protected void onSelectionChanged() {
        screen.updateExportButton();
    }
}
