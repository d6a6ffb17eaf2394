/*
 * Drives a toolbar in an activity's layout that has left and right button areas and an optional
 * overflow menu. Buttons are added to the right area, and their actions and overflow selections
 * reach the folderKey callback as integers. When subscribed, the controller listens on the
 * activity's event bus. Bus refreshes and overflow-icon clicks both go through refreshOverflow to
 * pop up the menu.
 */
package com.elmelia.preferences;

import android.view.View;
import android.widget.LinearLayout;

import com.jalnetor.commons.menu.MenuPopups;
import com.jalnetor.commons.menu.OverflowCallback;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.DrawableIds;
import com.elmelia.IntCallback;
import com.elmelia.ListItemViews;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;
import com.elmelia.eventing.EventBus2;
import com.elmelia.parsing.MailUtils;

import java.util.List;

public class ToolbarController {

    private MdActivity activity;
    private View root;
    private LinearLayout leftToolbar;
    private LinearLayout rightToolbar;
    private EventBus2 eventListener = new EventBus2();
    /**
     * Fixed at construction; it decides whether the bus subscription is made and is reported by
     * ToolbarOverflowCallback.
     */
    boolean subscribed;
    IntCallback folderKey;
    private View overflowButton;
    private List<ToolbarItem> overflowItems;

    public ToolbarController(MdActivity activity, int layoutId, boolean subscribed, IntCallback folderKey) {
        this.activity = activity;
        this.subscribed = subscribed;
        this.folderKey = folderKey;
        // Both toolbars are looked up inside root, so the layout behind layoutId must contain the
        // toolbar_left and toolbar_right views.
        root = CollectionUtils.findView(activity, layoutId);
        leftToolbar = (LinearLayout) CollectionUtils.findView(root, ViewIds.toolbar_left);
        rightToolbar = (LinearLayout) CollectionUtils.findView(root, ViewIds.toolbar_right);
        subscribeEvents();
    }

    private void subscribeEvents() {
        if (subscribed) {
            activity.getActivityBus().subscribe(eventListener, new ToolbarRefreshCallback(this));
        }
    }

    public View addButton(int iconId, String title, final int tag) {
        return ListItemViews.createToolbarButtonWithActions(rightToolbar, iconId, title, tag, folderKey);
    }

    public View addIconButton(int iconId) {
        return ListItemViews.createToolbarButton(rightToolbar, iconId);
    }

    /**
     * Each call adds a new overflow icon to the right area and replaces the item list the menu
     * shows.
     */
    public void setOverflowItems(List<ToolbarItem> items) {
        overflowButton = addIconButton(DrawableIds.toolbar_overflow_dark);
        overflowItems = items;
        overflowButton.setOnClickListener(new ToolbarOverflowClickListener(this));
    }

    protected void refreshOverflow() {
        // Shows nothing before setOverflowItems is called, or when the item list is null or empty.
        if (overflowButton != null) {
            if (!CollectionUtils.isNullOrEmpty(overflowItems)) {
                showOverflow(overflowButton, overflowItems);
            }
        }
    }

    private void showOverflow(View v, List<ToolbarItem> items) {
        showMenu(v, items, new ToolbarOverflowCallback(this));
    }

    private void showMenu(View v, List<ToolbarItem> items, OverflowCallback callback) {
        MenuPopups.show(v, items, callback);
    }

    public void hide() {
        MailUtils.hideViews(new View[]{root});
    }

    public void show() {
        MailUtils.showViews(new View[]{root});
    }

    public void clear() {
        // Removes every button, the overflow icon included.
        leftToolbar.removeAllViews();
        rightToolbar.removeAllViews();
    }

    public boolean isShown() {
        return MailUtils.isVisible(root);
    }

    public void setBackground(int color) {
        root.setBackgroundColor(color);
    }

}
