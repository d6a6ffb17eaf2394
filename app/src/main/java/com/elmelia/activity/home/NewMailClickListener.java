/*
 * Click handler for the Clear footer row; each click clears all new-mail notifications through
 * NewMailFacade.
 */
package com.elmelia.activity.home;

import android.view.View;

import com.elmelia.newmail.NewMailFacade;

class NewMailClickListener implements View.OnClickListener {
    final HomeListAdapter adapter;

    NewMailClickListener(HomeListAdapter homeListAdapter) {
        this.adapter = homeListAdapter;
    }

    @Override
    public void onClick(View view) {
        NewMailFacade.clearAllNotifications();
    }
}
