/*
 * Shows one row per group from a GroupList held by reference, so when the owning screen changes
 * that list and notifies the adapter, the rows refresh. Each row is inflated or reused, then given
 * the group's name and tagged with the Group object.
 */
package com.elmelia.activity.addressbook;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elmelia.LayoutIds;
import com.elmelia.parsing.MailUtils;

public class GroupListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private GroupList groups;

	public GroupListAdapter(Activity activity, GroupList groups) {
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View listItem = MailUtils.inflateView(convertView, parent, inflater,
				LayoutIds.groups_list_item);

		Group group = groups.get(position);
		bindGroupRow(group, listItem);
		return listItem;
	}

	/**
	 * The binder does all its work in its constructor, so the instance can be dropped right away.
	 */
	private void bindGroupRow(Group group, View convertView) {
		new GroupRowBinder(convertView, group);
	}
}
