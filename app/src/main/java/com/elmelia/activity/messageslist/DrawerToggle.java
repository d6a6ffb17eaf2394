/*
 * Extends the support-library drawer toggle so the host activity learns when the drawer is opened
 * or closed.
 */
package com.elmelia.activity.messageslist;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle {
    final MessagesHostActivity host;

    DrawerToggle(MessagesHostActivity owner, Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes, int drawerImageRes) {
        super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes, drawerImageRes);
        this.host = owner;
    }

    /**
     * Neither override calls super, so only the host callbacks run on open and close, and nothing
     * from the base toggle's own handling does.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        this.host.onDrawerOpenedByUser();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        this.host.onDrawerClosedByUser();
    }
}
