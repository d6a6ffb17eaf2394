/*
 * Holds the views of one account row; AccountsAdapter.createHolder fills it once and stores it as
 * the row's tag.
 */
package com.elmelia.activity.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class AccountViewHolder {
    public TextView displayName;
    public View colorMark;
    public View newMailIndicator;
    public ImageView certificateErrorIndicator;
    public ProgressBar progress;
}
