/*
 * Holds a list row's title text and its image button.
 */
package com.elmelia.activity.messageslist;

import android.widget.ImageButton;
import android.widget.TextView;

class ListRowViews {
    public TextView title;
    public ImageButton button;
}
