/*
 * Groups the four text views of one bookmark row.
 */
package com.elmelia.activity.home;

import android.widget.TextView;

class BookmarkViewHolder {
    public TextView name;
    public TextView newMailIndicator;
    public TextView options;
    public TextView status;
}
