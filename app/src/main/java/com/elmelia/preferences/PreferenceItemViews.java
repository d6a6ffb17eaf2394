/*
 * Holder for the standard child widgets of one preference row, filled by looking each one up under
 * its shared resource id.
 */
package com.elmelia.preferences;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetor.commons.CommonsR;
import com.jalnetor.commons.utils.CollectionUtils;

public class PreferenceItemViews {
	public ImageView icon;
	public TextView title;
	public RelativeLayout container;
	public TextView value;
	public LinearLayout summaryContainer;
	public TextView summary;
	public CheckBox checkBox;

	/**
	 * Each lookup is cast to its declared widget type, so the row layout must use those types
	 * under these ids, or a ClassCastException is thrown. The returned holder keeps the references
	 * so later binding needs no further lookups.
	 */
	public static PreferenceItemViews from(View row) {
		PreferenceItemViews views = new PreferenceItemViews();
		views.title = (TextView) CollectionUtils.findView(row, CommonsR.id.title);
		views.container = (RelativeLayout) CollectionUtils.findView(row, CommonsR.id.plain_container);
		views.checkBox = (CheckBox) CollectionUtils.findView(row, CommonsR.id.checkbox);
		views.icon = (ImageView) CollectionUtils.findView(row, CommonsR.id.icon);
		views.summaryContainer = (LinearLayout) CollectionUtils.findView(row, CommonsR.id.summary_container);
		views.summary = (TextView) CollectionUtils.findView(row, CommonsR.id.summary);
		views.value = (TextView) CollectionUtils.findView(row, CommonsR.id.value);
		return views;
	}
}
