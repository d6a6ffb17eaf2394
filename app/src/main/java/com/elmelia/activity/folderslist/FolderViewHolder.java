/*
 * Plain holder for the views of one folder row: its title text plus the indicator, option and
 * button views.
 */
package com.elmelia.activity.folderslist;

import android.view.View;
import android.widget.TextView;

class FolderViewHolder {
    public TextView title;
    public View subscribedView;
    public View offlineView;
    public View optionsView;
    public View childrenIndicator;
    public View childrenIndicatorButton;
    public View overflowButton;
}
