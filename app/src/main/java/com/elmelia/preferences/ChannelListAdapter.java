/*
 * Fills a list of PreferenceItem rows: newView inflates the preference_item layout and colors the
 * title background, and bindView sets texts, icon, row kind, summary container and checkbox from
 * the item. Rows of type 1 show only the title and hide the container. Rows of type 3 get a
 * checkbox whose clicks toggle the item through RowCheckListener.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnetor.commons.CommonsR;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.BaseListAdapter;

class ChannelListAdapter extends BaseListAdapter {

	ChannelListAdapter(Context context) {
		super(context);
	}

	@Override
	protected View newView(Context context, Object data, final int position, ViewGroup root) {
		View view = View.inflate(context, CommonsR.layout.preference_item, null);
		PreferenceItemViews holder = PreferenceItemViews.from(view);
		holder.title.setBackgroundColor(PreferenceDialogs.greyColor);
		return view;
	}

	@Override
	protected void bindView(View pv, Object data, final int position) {
		PreferenceItem item = (PreferenceItem) data;
		PreferenceItemViews holder = PreferenceItemViews.from(pv);
		// The title is formatted from the item's key, the key itself fills the summary view, and
		// item.summary fills the value view.
		bindText(holder.title, CollectionUtils.formatTitle(item.key));
		bindText(holder.summary, item.key);
		bindText(holder.value, item.summary);
		// When both icon and order are set, the resource from order is applied last, so it
		// replaces the drawable.
		if (item.icon != null || item.order != 0) {
			CollectionUtils.setVisible(holder.icon);
			if (item.icon != null) {
				holder.icon.setImageDrawable(item.icon);
			}
			if (item.order != 0) {
				holder.icon.setImageResource(item.order);
			}
		} else {
			CollectionUtils.setGone(holder.icon);
		}
		if (item.type == 1) {
			CollectionUtils.setVisible(holder.title);
			CollectionUtils.setGone(holder.container);
		} else {
			CollectionUtils.setGone(holder.title);
			CollectionUtils.setVisible(holder.container);
		}
		PreferenceItem next = (PreferenceItem) CollectionUtils.getNext(items, position);
		// The divider is hidden only when the next item is of type 1.
		boolean showDivider = next == null || next.type != 1;
		if (showDivider) {
			CollectionUtils.setVisible(holder.summaryContainer);
		} else {
			CollectionUtils.setInvisible(holder.summaryContainer);
		}
		holder.checkBox.setFocusable(false);
		if (item.type == 3) {
			CollectionUtils.setVisible(holder.checkBox);
			holder.checkBox.setChecked(item.isChecked());
			RowCheckListener rowCheckListener = new RowCheckListener(this, holder, item);
			// The same listener goes on the checkbox and its parent view, so a click on either
			// toggles the item.
			CollectionUtils.setOnClickListener(rowCheckListener, holder.checkBox, (View) holder.checkBox.getParent());
		} else {
			CollectionUtils.setGone(holder.checkBox);
			// Clearing both listeners keeps a row of another type from keeping a listener set for
			// a type 3 item.
			CollectionUtils.setOnClickListener((View.OnClickListener) null, holder.checkBox, (View) holder.checkBox.getParent());
		}
		CollectionUtils.setEnabled(item.enabled, holder.summary, holder.value, holder.checkBox, holder.icon);
	}

	/**
	 * Text that fails isNotEmpty hides the view with setGone instead of showing it blank.
	 */
	private void bindText(TextView textView, CharSequence text) {
		if (CollectionUtils.isNotEmpty(text)) {
			CollectionUtils.setVisible(textView);
			textView.setText(text);
		} else {
			CollectionUtils.setGone(textView);
		}
	}

}
