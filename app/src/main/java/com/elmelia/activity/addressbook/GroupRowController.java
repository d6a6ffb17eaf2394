/*
 * Shows a group's name in a list row and tags the row view with the Group. Click handlers and the
 * context menu read that tag back to find which group a row holds.
 */
package com.elmelia.activity.addressbook;

import android.view.View;
import android.widget.TextView;

import com.elmelia.R;

public class GroupRowController {
	private View view;
	private Group group;
	private GroupRowViews views = new GroupRowViews();

	public static class GroupRowViews {
		public TextView nameView;
	}

	public GroupRowController(View view, Group x) {
		super();
		this.view = view;
		this.group = x;
		findViews();
		bindName();
		this.view.setTag(this.group);
	}

	private void bindName() {
		views.nameView.setText(group.name);
	}

	private void findViews() {
		views.nameView = (TextView) view.findViewById(R.id.name);
	}
}
