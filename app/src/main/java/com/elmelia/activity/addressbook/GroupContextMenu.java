/*
 * Adds Edit and Delete items to the group list's context menu and turns the chosen item into an
 * event-bus message carrying the pressed group. The group is recovered from the tag of the row
 * view the menu was opened on, so rows must have their tag set to a Group, as GroupRowController
 * does. Delete publishes through GroupCallback and Edit through GroupHandler; the subscribing
 * activity decides what happens.
 */
package com.elmelia.activity.addressbook;

import android.app.Activity;
import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.Strings;
import com.jalnetor.commons.events.EventBus;

public class GroupContextMenu implements MenuItem.OnMenuItemClickListener {
	private Context context;
	private EventBus eventBus;

	/**
	 * These ids are compared in onMenuItemClick; the menu order comes from addMenuItems, which
	 * adds Edit before Delete, not from these values.
	 */
	private static final int DELETE_ID = 1;
	private static final int EDIT_ID = 2;

	public GroupContextMenu(ListView groupsList, Activity context, EventBus eventBus) {
		this.context = context;
		this.eventBus = eventBus;

		groupsList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				addMenuItems(menu);
			}
		});
	}

	private void addMenuItems(ContextMenu menu) {
		addMenuItem(menu, EDIT_ID, Strings.edit());
		addMenuItem(menu, DELETE_ID, Strings.delete());
	}

	private void addMenuItem(ContextMenu menu, int id, CharSequence title) {
		MenuItem menuItem = menu.add(0, id, 0, title);
		menuItem.setOnMenuItemClickListener(this);
	}

	private void fireDelete(Group group) {
		GroupCallback publisher = eventBus.publisher(GroupCallback.class);
		publisher.accept(group);
	}

	private void fireEdit(Group group) {
		GroupHandler publisher = eventBus.publisher(GroupHandler.class);
		publisher.accept(group);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		try {
			// Any failure here, such as a tag that is not a Group, goes to ErrorActivity, and the
			// click is reported as unhandled.
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			View groupView = menuInfo.targetView;
			Group group = (Group) groupView.getTag();

			switch (item.getItemId()) {
			case DELETE_ID:
				fireDelete(group);
				return true;

			case EDIT_ID:
				fireEdit(group);
				return true;
			}
		} catch (Exception e) {
			ErrorActivity.show(context, e);
		}

		return false;
	}

}
