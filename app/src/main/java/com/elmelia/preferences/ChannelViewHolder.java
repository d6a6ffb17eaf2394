/*
 * Holds the mode spinner and four check boxes that NotificationChannelsDialog binds once and keeps
 * in sync with its preferences.
 */
package com.elmelia.preferences;

import android.widget.CheckBox;
import android.widget.Spinner;

class ChannelViewHolder {
    public Spinner modeSpinner;
    public CheckBox soundBox;
    public CheckBox vibrationBox;
    public CheckBox lightBox;
    public CheckBox iconBox;
}
