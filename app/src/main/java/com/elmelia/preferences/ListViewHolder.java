/*
 * Holds a reference to a single list view.
 */
package com.elmelia.preferences;

import android.widget.ListView;

class ListViewHolder {
    public ListView listView;
}
