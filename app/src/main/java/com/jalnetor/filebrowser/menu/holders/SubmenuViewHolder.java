package com.jalnetor.filebrowser.menu.holders;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one entry of the browser's root list.
 */
public class SubmenuViewHolder {
	public TextView text;
	public ImageView icon;
}
