/*
 * Fills a group row when constructed: it finds the name view, shows the group's name and tags the
 * row with the Group, which the list screen and context menu later read back.
 */
package com.elmelia.activity.addressbook;

import android.view.View;
import android.widget.TextView;

import com.elmelia.ViewIds;

public class GroupRowBinder {
	private Group group;
	private GroupRowController.GroupRowViews nameHolder = new GroupRowController.GroupRowViews();
	private View rowView;

	public GroupRowBinder(View rowView, Group group) {
		this.rowView = rowView;
		this.group = group;

		findViews();
		bindName();
		this.rowView.setTag(this.group);
	}

	private void bindName() {
		nameHolder.nameView.setText(group.name);
	}

	private void findViews() {
		nameHolder.nameView = (TextView) rowView.findViewById(ViewIds.name);
	}

}
