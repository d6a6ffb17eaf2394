/*
 * Plain holder for a row's icon view and action button.
 */
package com.elmelia.activity.messageslist;

import android.view.View;
import android.widget.Button;

class MessageButtonViews {
    public View icon;
    public Button actionButton;
}
