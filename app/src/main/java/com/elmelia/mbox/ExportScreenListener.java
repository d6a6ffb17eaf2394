/*
 * Export button click handler: it ignores which view fired and starts progress with the screen's
 * current selected items.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.views.ViewListener;
import com.jalnetor.commons.views.ViewWrapper;

class ExportScreenListener implements ViewListener {
    final ExportScreen screen;

    ExportScreenListener(ExportScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onStateChanged(ViewWrapper view) {
        screen.showProgress(screen.selectedItems);
    }
}
