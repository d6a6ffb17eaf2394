/*
 * Lists the saved address groups and opens the group editor to create, edit or, through the
 * context menu, act on them. Groups are loaded from GroupRepository into one GroupList that is
 * sorted and shared with the adapter; reloads clear and refill that same instance. The list
 * reloads on every resume, so edits made in the editor show up when the user returns.
 */
package com.elmelia.activity.addressbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.Comparators;
import com.elmelia.LayoutIds;
import com.elmelia.RawIds;
import com.elmelia.Strings;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.activity.AboutActivity;
import com.elmelia.activity.MyListActivity;
import com.jalnetor.commons.events.EventBus;

import java.util.Collections;

public class GroupsListActivity extends MyListActivity {
	private GroupListAdapter adapter2;
	private GroupsListViews views = new GroupsListViews();
	private GroupRepository groupRepository;
	private GroupList groups = new GroupList();
	private GroupContextMenu contextMenu;
	private EventBus eventBus3 = new EventBus();

	public static void start(Context context) {
		context.startActivity(new Intent(context, GroupsListActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeManager.applyTheme(this);

		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.groups_list);
		ActivityLayoutHelper.apply(this);

		// Groups are loaded before the adapter is created, so the adapter starts with them; any
		// failure opens the error screen.
		try {
			loadService();
			bindEmpty();

			reloadGroups();
			bindViews();
			setupAdapter();
			bindListeners();
			subscribeEvents();

			contextMenu = new GroupContextMenu(views.listView, this, eventBus3);
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	private void loadService() {
		groupRepository = ServiceLocator.get(GroupRepository.class);
	}

	private void bindEmpty() {
	}

	private void bindViews() {
		views.listView = getListView();
		views.createButton = (Button) findViewById(ViewIds.create);
		views.helpButton = (Button) findViewById(ViewIds.help);
	}

	private void setupAdapter() {
		adapter2 = new GroupListAdapter(this, groups);
		views.listView.setAdapter(adapter2);
	}

	private void bindListeners() {
		views.createButton.setOnClickListener(new GroupsListAddClickListener(
				this));
		views.listView
				.setOnItemClickListener(new GroupsListChangeListener(this));

		views.helpButton.setOnClickListener(new GroupsListEditClickListener(
				this));
	}

	private void subscribeEvents() {
		eventBus3.register(eventBus, new GroupsListEventListener(this));
		eventBus3.register(eventBus, new GroupsListRefreshListener(this));
	}

	final void showHelp() {
		AboutActivity.startWithTitle(this, Strings.help(),
				RawIds.help_about_groups);
	}

	/**
	 * The row's tag holds its Group, set by GroupRowBinder.
	 */
	void openGroupFromView(View rowView) {
		editGroup((Group) rowView.getTag());
	}

	private void editGroup(Group group) {
		GroupEditorActivity.start(this, group.name);
	}

	/**
	 * A null name makes the editor start a new, unsaved group.
	 */
	final void addGroup() {
		GroupEditorActivity.start(this, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// adapter2 is still null if onCreate failed before setupAdapter, and refreshing would then
		// fail.
		if (adapter2 != null) refreshGroups();
	}

	private void refreshGroups() {
		reloadGroups();
		notifyAdapter();
	}

	private void notifyAdapter() {
		adapter2.notifyDataSetChanged();
	}

	/**
	 * The list is cleared and refilled in place, not replaced, because the adapter holds this same
	 * instance; the comparator then fixes the order shown.
	 */
	private void reloadGroups() {
		groups.clear();
		groups.addAll(groupRepository.loadGroups());
		Collections.sort(groups, Comparators.groupComparator);
	}

	/**
	 * The row is deleted by name in storage, then the same Group object taken from the row tag is
	 * removed from the in-memory list so the view updates without a reload.
	 */
	void deleteGroup(Group group) {
		groupRepository.deleteGroup(group.name);
		groups.remove(group);
		notifyAdapter();
	}

	final void openGroup(Group group) {
		GroupEditorActivity.start(this, group.name);
	}
}
