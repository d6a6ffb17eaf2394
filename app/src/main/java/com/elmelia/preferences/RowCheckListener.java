/*
 * Toggles the bound PreferenceItem on a click, but only while the row's checkbox is visible.
 * ChannelListAdapter attaches it to both the checkbox and its parent.
 */
package com.elmelia.preferences;

import android.view.View;

class RowCheckListener implements View.OnClickListener {

	final ChannelListAdapter adapter;
	private final PreferenceItemViews holder;
	private final PreferenceItem item;

	RowCheckListener(final ChannelListAdapter adapter, final PreferenceItemViews holder, final PreferenceItem item) {
		this.adapter = adapter;
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (holder.checkBox.getVisibility() == View.VISIBLE) {
			item.toggle();
		}
	}
}
