package com.elmelia.activity.addressbook;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J24: the settings' Groups entry opens the groups list; a group with one member added through the
 * editor is stored and shown in the list.
 */
@RunWith(AppTestRunner.class)
public class GroupsTest {

	private static Intent next(Activity from, Class<?> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	@SuppressWarnings("deprecation")
	@Test
	public void groupAddedInEditorIsStoredAndListed() {
		GlobalPreferencesActivity settings = Robolectric.setupActivity(GlobalPreferencesActivity.class);
		Preference groups = settings.findPreference("groups");
		ListView prefs = settings.getListView();
		ListAdapter items = settings.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItem(i) == groups) {
				prefs.performItemClick(null, i + prefs.getHeaderViewsCount(), i);
			}
		}
		ActivityController<GroupsListActivity> listScreen =
				Robolectric.buildActivity(GroupsListActivity.class, next(settings, GroupsListActivity.class)).setup();
		GroupsListActivity list = listScreen.get();
		assertEquals(0, list.initAppState().getAdapter().getCount());

		list.findViewById(R.id.create).performClick();
		GroupEditorActivity editor = Robolectric.buildActivity(GroupEditorActivity.class,
				next(list, GroupEditorActivity.class)).setup().get();
		((TextView) editor.findViewById(R.id.group_name)).setText("Family");
		editor.findViewById(R.id.add_address).performClick();
		((TextView) editor.findViewById(R.id.address_list).findViewById(R.id.text)).setText("ann@example.test");
		editor.findViewById(R.id.save).performClick();
		assertTrue(editor.isFinishing());

		listScreen.pause().resume();
		ListView shown = list.initAppState();
		assertEquals(1, shown.getAdapter().getCount());
		android.view.View row = shown.getAdapter().getView(0, null, shown);
		assertEquals("Family", ((TextView) row.findViewById(R.id.name)).getText().toString());
		Group stored = ServiceLocator.get(GroupService.class).getAllGroups().get(0);
		assertEquals("Family", stored.name);
		assertEquals("ann@example.test", stored.addresses.get(0).email);
	}
}
