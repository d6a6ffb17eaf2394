package com.elmelia.activity;

import com.elmelia.AccountPickedListener;

/**
 * Once an account is picked, this moves on to choosing a folder in that account.
 */
class BookmarkCallback implements AccountPickedListener {

    final ManageBookmarksActivity activity;
    BookmarkCallback(ManageBookmarksActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onAccountPicked(String email) {
        activity.pickFolder(email);
    }

}
