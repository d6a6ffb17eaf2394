/*
 * Looks up the seven child views of a preference row layout by the library's shared ids and keeps
 * them in public fields, so a list adapter can show, hide and fill each part of a row.
 */
package com.elmelia.preferences;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetor.commons.CommonsR;
import com.jalnetor.commons.utils.CommonHelpers;

public class ItemViewHolder {
	public TextView header;
	public RelativeLayout switchRow;
	public CheckBox checkBox;
	public ImageView icon;
	public LinearLayout divider;

	public TextView title;
	public TextView summary;

	/**
	 * Runs a fresh lookup on every call and stores nothing on the view, so each call costs seven
	 * lookups and returns a new holder.
	 */
	public static ItemViewHolder from(View view) {
		ItemViewHolder r = new ItemViewHolder();

		r.header = (TextView) CommonHelpers.findView(view, CommonsR.id.header);
		r.switchRow = (RelativeLayout) CommonHelpers.findView(view, CommonsR.id.switchRow);
		r.checkBox = (CheckBox) CommonHelpers.findView(view, CommonsR.id.checkBox);
		r.icon = (ImageView) CommonHelpers.findView(view, CommonsR.id.icon);
		r.divider = (LinearLayout) CommonHelpers.findView(view, CommonsR.id.divider);
		r.title = (TextView) CommonHelpers.findView(view, CommonsR.id.title);
		r.summary = (TextView) CommonHelpers.findView(view, CommonsR.id.summary);

		return r;
	}
}
