/*
 * Feeds the groups list screen one row per Group, binding each row through a GroupRowController.
 * It reads the GroupList it was given on every call, so changes made to that same list show after
 * notifyDataSetChanged.
 */
package com.elmelia.activity.addressbook;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elmelia.R;
import com.elmelia.helpers.AppHelper;

public class GroupsAdapter extends BaseAdapter {
	private GroupList groups;
	private LayoutInflater inflater;
	private Activity activity;

	public GroupsAdapter(Activity activity, GroupList groups) {
		this.activity = activity;
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.groups = groups;
	}

	private void bindGroupView(Group group, View view) {
		// The controller is not kept; its only lasting effects are the row's text and tag.
		new GroupRowController(view, group);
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
		convertView = AppHelper.inflateView(convertView, parent, inflater, R.layout.groups_list_item);
		Group group = groups.get(position);
		bindGroupView(group, convertView);
		return convertView;
	}

}
