/*
 * Backs a list of ResolverItem rows for a ResolverActivity, showing each item's label, an optional
 * subtitle and an icon. createIntent turns a chosen row into an explicit Intent aimed at that
 * item's activity.
 */
package com.jalnetor.internal.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetor.IdResources;

import java.util.List;

final class ResolverAdapter extends BaseAdapter {

	private final LayoutInflater inflater;

	private List<ResolverItem> items;

	final ResolverActivity activity;

	/**
	 * items is a raw List that is read as ResolverItem; getCount treats null as empty.
	 */
	public ResolverAdapter(ResolverActivity activity, Context context, List items) {
		this.activity = activity;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Copies the item's intent and adds FORWARD_RESULT and PREVIOUS_IS_TOP, so a result goes back
	 * to the original caller. It targets the resolved activity's package and class name and copies
	 * the extras again.
	 */
	public Intent createIntent(int index) {
		ResolverItem item = items.get(index);
		Intent i = new Intent(item.intent);
		i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		ActivityInfo ai = item.info.activityInfo;
		i.setComponent(new ComponentName(ai.applicationInfo.packageName, ai.name));
		i.putExtras(item.intent);
		return i;
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	/**
	 * Returns the position itself, not the ResolverItem.
	 */
	public Object getItem(int pos) {
		return pos;
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Inflates a row only when there is no recycled view, then always rebinds it.
		if (view == null)
			view = inflater.inflate(AppResources.Layout.resolverItem, parent, false);
		bindView(view, items.get(position));
		return view;
	}

	private final void bindView(View view, ResolverItem item) {
		TextView text1 = (TextView) view.findViewById(IdResources.text1);
		TextView text2 = (TextView) view.findViewById(IdResources.text2);
		ImageView icon = (ImageView) view.findViewById(IdResources.icon);
		text1.setText(item.label);
		if (item.subtitle != null) {
			text2.setVisibility(View.VISIBLE);
			text2.setText(item.subtitle);
		} else {
			// GONE rather than INVISIBLE, so a row without a subtitle takes no space for it.
			text2.setVisibility(View.GONE);
		}
		// The icon is loaded through the activity's PackageManager on first bind and cached on the
		// item for later binds.
		if (item.icon == null)
			item.icon = item.info.loadIcon(activity.packageManager);
		icon.setImageDrawable(item.icon);
	}
}
