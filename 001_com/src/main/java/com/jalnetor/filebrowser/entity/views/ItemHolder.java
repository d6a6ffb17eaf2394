package com.jalnetor.filebrowser.entity.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetor.R;

/**
 * The views of one row of the browser's list: check box, type icon (b), name (c), size (d), the
 * date block (e) with date (f) and time (g), and the submenu block (h). Size, time and the submenu
 * block open the row's submenu.
 */
public class ItemHolder {
	public final ImageView checkImage;
	public final ImageView b;
	public final TextView c;
	public final TextView d;
	public final View e;
	public final TextView f;
	public final TextView g;
	public final View h;
	public final View moreButton;
	public final View infoButton;
	public final View menuButton;

	public ItemHolder(View row, View.OnClickListener checkClickListener) {
		checkImage = (ImageView) row.findViewById(R.id.fbrowse_item_imageview_checkbox);
		checkImage.setOnClickListener(checkClickListener);
		b = (ImageView) row.findViewById(R.id.fbrowse_item_imageview_type);
		c = (TextView) row.findViewById(R.id.fbrowse_item_textview_name);
		d = (TextView) row.findViewById(R.id.fbrowse_item_textview_size);
		e = row.findViewById(R.id.fbrowse_item_layout_date);
		f = (TextView) row.findViewById(R.id.fbrowse_item_textview_date);
		g = (TextView) row.findViewById(R.id.fbrowse_item_textview_time);
		h = row.findViewById(R.id.fbrowse_item_layout_submenu);
		moreButton = h;
		infoButton = d;
		menuButton = g;
	}
}
