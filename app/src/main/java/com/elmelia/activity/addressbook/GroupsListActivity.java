/*
 * Screen listing all saved groups in sorted order, with buttons to create a group and to show
 * help. Tapping a row, or choosing Edit from its context menu, opens GroupEditorActivity with that
 * group's name. Delete removes the group from storage and from the list. Context menu choices
 * arrive through this activity's own EventBus: GroupContextMenu publishes to it and
 * subscribeEvents listens on it. The list is reloaded from GroupService in onResume, so changes
 * made in the editor show on return.
 */
package com.elmelia.activity.addressbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.CrashReports;
import com.elmelia.R;
import com.elmelia.Comparators;
import com.elmelia.Strings;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.AboutActivity;
import com.elmelia.activity.MyListActivity;
import com.jalnetor.commons.events.EventBus;

import java.util.Collections;

public class GroupsListActivity extends MyListActivity {
	private GroupsListViews views = new GroupsListViews();
	/**
	 * The same list object is given to the adapter, so loadGroups must refill it in place rather
	 * than replace it.
	 */
	private GroupList groups = new GroupList();
	private GroupsAdapter groupsAdapter;
	private GroupService groupService;
	private GroupContextMenu contextMenu;
	private EventBus eventBus = new EventBus();

	public static void start(Context context) {
		Intent intent = new Intent(context, GroupsListActivity.class);
		context.startActivity(intent);
	}

	void onItemClicked(View view) {
		// Rows carry their Group as the view tag, set by GroupRowController.
		Group group = (Group) view.getTag();
		openGroupEditor(group);
	}

	void openGroupEditor(Group group) {
		GroupEditorActivity.start(this, group.name);
	}

	private void deleteGroup(Group group) {
		// Deleted by name, then removed from the in-memory list so the row disappears without a
		// reload.
		groupService.deleteGroup(group.name);
		groups.remove(group);
		refreshAdapter();
	}

	private void openGroupEditorFromMenu(Group group) {
		GroupEditorActivity.start(this, group.name);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so it affects every view created afterwards.
		ThemeHelper.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groups_list);
		CrashReports.sendPendingCrashReport(this);
		// initService and loadGroups come before initAdapter, which wraps the loaded list. Any
		// failure is shown by ErrorActivity and can leave the adapter unset.
		try {
			initService();
			initHooks();
			loadGroups();
			findViews();
			initAdapter();
			bindListeners();
			subscribeEvents();
			contextMenu = new GroupContextMenu(views.list, this, eventBus);
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	private void initService() {
		groupService = ServiceLocator.getService(GroupService.class);
	}

	private void initHooks() {
	}

	private void findViews() {
		views.list = initAppState();
		views.createButton = (Button) findViewById(R.id.create);
		views.helpButton = (Button) findViewById(R.id.help);
	}

	private void initAdapter() {
		this.groupsAdapter = new GroupsAdapter(this, groups);
		views.list.setAdapter(groupsAdapter);
	}

	private void bindListeners() {
		views.createButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createGroup();
			}
		});

		views.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClicked(view);
			}
		});

		views.helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHelp();
			}
		});
	}

	private void subscribeEvents() {
		eventBus.subscribe(super.eventBus, new GroupCallback() {
			@Override
			public void accept(Group group) {
				deleteGroup(group);
			}
		});

		eventBus.subscribe(super.eventBus, new GroupHandler() {
			@Override
			public void accept(Group group) {
				openGroupEditorFromMenu(group);
			}
		});
	}

	void showHelp() {
		AboutActivity.startWithTitle(this, Strings.groupsHelpTitle(), R.raw.help_about_groups);
	}

	void createGroup() {
		GroupEditorActivity.start(this, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped when onCreate failed before the adapter existed.
		if (groupsAdapter != null) refreshList();
	}

	void refreshList() {
		loadGroups();
		refreshAdapter();
	}

	private void refreshAdapter() {
		groupsAdapter.notifyDataSetChanged();
	}

	private void loadGroups() {
		groups.clear();
		groups.addAll(groupService.getAllGroups());
		// Sorted on every reload, since the list is rebuilt from scratch each time.
		Collections.sort(groups, Comparators.groupComparator);
	}
}
