/*
 * Holds the child views of one bookmarks list row, so the adapter can switch between the bookmark
 * layout and the footer layouts and fill each one in.
 */
package com.elmelia.activity.home;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class BookmarkViewHolder {
    public TextView nameText;
    public TextView emailText;
    public TextView statusText;
    public TextView counterText;
    public ImageView subscribedIcon;
    public ImageView offlineIcon;
    public View colorMark;
    public View bookmarkRow;
    public TextView manageBookmarksText;
    public Button clearButton;
    public View divider;
}
