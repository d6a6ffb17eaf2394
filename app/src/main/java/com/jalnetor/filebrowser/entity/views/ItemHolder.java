package com.jalnetor.filebrowser.entity.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetor.R;

/**
 * The views of one row of the browser's list: check box, type icon, name, size, the date block
 * with date and time, and the submenu block. Size, time and the submenu block open the row's
 * submenu.
 */
public class ItemHolder {
	public final ImageView checkImage;
	public final ImageView typeImage;
	public final TextView nameText;
	public final TextView sizeText;
	public final View dateLayout;
	public final TextView dateText;
	public final TextView timeText;
	public final View submenuLayout;
	public final View moreButton;
	public final View infoButton;
	public final View menuButton;

	public ItemHolder(View row, View.OnClickListener checkClickListener) {
		checkImage = (ImageView) row.findViewById(R.id.fbrowse_item_imageview_checkbox);
		checkImage.setOnClickListener(checkClickListener);
		typeImage = (ImageView) row.findViewById(R.id.fbrowse_item_imageview_type);
		nameText = (TextView) row.findViewById(R.id.fbrowse_item_textview_name);
		sizeText = (TextView) row.findViewById(R.id.fbrowse_item_textview_size);
		dateLayout = row.findViewById(R.id.fbrowse_item_layout_date);
		dateText = (TextView) row.findViewById(R.id.fbrowse_item_textview_date);
		timeText = (TextView) row.findViewById(R.id.fbrowse_item_textview_time);
		submenuLayout = row.findViewById(R.id.fbrowse_item_layout_submenu);
		moreButton = submenuLayout;
		infoButton = sizeText;
		menuButton = timeText;
	}
}
