/*
 * Widget update callback: reloads the controller's menu settings, then redraws the widget through
 * refresh.
 */
package com.elmelia.widget.list.items;

import com.elmelia.widget.api.WidgetCallback;

class RefreshHook implements WidgetCallback {

    final WidgetListController controller;

    RefreshHook(WidgetListController controller) {
        this.controller = controller;
    }

    @Override
    public void onWidgetUpdate() {
        controller.menuSettings = controller.loadMenuSettings();
        controller.refresh();
    }
}
