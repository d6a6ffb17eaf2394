/*
 * Adds Edit and Delete to the long-press menu of the group list. When an item is chosen, it reads
 * the Group from the pressed row's tag and passes it to an EditGroupAction or DeleteGroupAction
 * publisher taken from the event bus. The menu itself does no editing or deleting.
 */
package com.elmelia.activity.addressbook;

import android.app.Activity;
import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.Strings;
import com.jalnetor.commons.events.EventBus;

public class GroupContextMenu implements MenuItem.OnMenuItemClickListener {
	private Context context;
	private EventBus eventBus;
	private static final int MENU_EDIT = 1;
	private static final int MENU_DELETE = 2;

	public GroupContextMenu(ListView list, Activity activity, EventBus eventBus) {
		this.context = activity;
		this.eventBus = eventBus;

		// The menu listener calls back into addMenuItems each time a menu is built, so this object
		// handles every item.
		list.setOnCreateContextMenuListener(new GroupContextMenuListener(this));
	}

	void addMenuItems(ContextMenu menu) {
		addMenuItem(menu, MENU_DELETE, Strings.delete());
		addMenuItem(menu, MENU_EDIT, Strings.edit());
	}

	private void addMenuItem(ContextMenu menu, int menuId, CharSequence label) {
		MenuItem item = menu.add(0, menuId, 0, label);
		item.setOnMenuItemClickListener(this);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		try {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			// Rows are tagged with their Group by GroupRowBinder, which is why the tag can be cast
			// here.
			Group group = (Group) info.targetView.getTag();

			switch (item.getItemId()) {
			case MENU_DELETE:
				deleteGroup(group);
				return true;
			case MENU_EDIT:
				editGroup(group);
				return true;
			}
		} catch (Exception e) {
			ErrorActivity.show(context, e);
		}

		return false;
	}

	private void editGroup(Group group) {
		EditGroupAction callback = eventBus.getSyncPublisher(EditGroupAction.class);
		callback.execute(group);
	}

	private void deleteGroup(Group group) {
		DeleteGroupAction callback = eventBus.getSyncPublisher(DeleteGroupAction.class);
		callback.execute(group);
	}
}
