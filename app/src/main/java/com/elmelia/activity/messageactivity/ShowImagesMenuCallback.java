/*
 * Menu listener that maps two action ids onto a ShowImagesBar's show and hide hooks.
 */
package com.elmelia.activity.messageactivity;

import com.jalnetor.commons.menu.MenuListener;

class ShowImagesMenuCallback implements MenuListener {
    final ShowImagesBar bar;

    ShowImagesMenuCallback(ShowImagesBar aBar) {
        bar = aBar;
    }

    @Override
    public void onItemSelected(int actionId) {
        // 29 shows images and 28 hides them; any other id is ignored. Items are reported as not
        // checkable.
        if (actionId == 29) {
            bar.onShowImages();
        } else if (actionId == 28) {
            bar.onHideImages();
        }
    }

    @Override
    public boolean isCheckable() {
        return false;
    }
}
