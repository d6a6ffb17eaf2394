/*
 * Handles a tap on a home list row by reading the tapped item and acting by its type. Accounts and
 * bookmarks are opened, and their position is saved as checked; two marker objects instead open
 * the account or bookmark management screens. Whatever was tapped, the checked item is then
 * restored and the tab-change handler runs again for the same tab.
 */
package com.elmelia.activity.home;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.activity.ManageAccountsActivity;
import com.elmelia.activity.ManageBookmarksActivity;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.models.Bookmark;

class HomeItemClickListener implements AdapterView.OnItemClickListener {
    final HomeController controller;

    HomeItemClickListener(HomeController controller) {
        this.controller = controller;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The adapter comes from the selected tab, not from the AdapterView, so the position
        // indexes that tab's items.
        int tab = controller.tabs.getSelectedTab();
        BaseAdapter adapter = controller.getAdapter(tab);
        Object item = adapter.getItem(position);
        if (item != null) {
            if (item instanceof AccountItem) {
                controller.openAccount((AccountItem) item);
                controller.saveCheckedItem(position);
            } else if (item instanceof Bookmark) {
                controller.openBookmark((Bookmark) item);
                controller.saveCheckedItem(position);
            } else if (item == CommonHelper.settingsLock) {
                CommonHelpers.startActivity(controller.getContext(), ManageAccountsActivity.class);
            } else if (item == CommonHelper.mailLock) {
                CommonHelpers.startActivity(controller.getContext(), ManageBookmarksActivity.class);
            }
        }
        controller.restoreCheckedItem();
        controller.onSelectedTabChanged(tab);
    }
}
