/*
 * Holds the header, body and footer views of one row.
 */
package com.elmelia.activity.messageslist;

import android.view.View;

class ViewHolder {
    View headerView;
    View bodyView;
    View footerView;
}
