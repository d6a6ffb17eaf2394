/*
 * When an address is selected, hands that email to ManageBookmarksActivity.pickFolder on the
 * activity given at construction.
 */
package com.elmelia.activity;

import com.elmelia.EmailAddressListener;

class BookmarkCallback implements EmailAddressListener {

    final ManageBookmarksActivity activity;
    BookmarkCallback(ManageBookmarksActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onAddressSelected(String email) {
        activity.pickFolder(email);
    }

}
