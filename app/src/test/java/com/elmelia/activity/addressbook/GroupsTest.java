/*
 * Drives the app with Robolectric from the settings list to the groups list and then into the
 * group editor, and checks both the list and what the group service stores. A fake contacts
 * provider, registered under the contacts authority, supplies the one address that the editor's
 * member field offers. Each screen is built from the intent the previous screen started, read
 * through next. The steps must therefore run in that order: a click first, then next, then the new
 * activity.
 */
package com.elmelia.activity.addressbook;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings' Groups entry opens the groups list; a group with one member, picked from the
 * device's contacts offered by the editor, is stored and shown in the list.
 */
@RunWith(AppTestRunner.class)
public class GroupsTest {

	/** The device's contacts: one person with one address. */
	public static class DeviceContacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Only the /data/emails path gets the single row. Any other path gets an empty cursor with
		 * the same three columns, so a caller always finds the columns it asks for.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(new String[]{"_id", "data1", "display_name"});
			if (uri.getPath().equals("/data/emails")) {
				rows.addRow(new Object[]{1L, "bob@example.test", "Bob"});
			}
			return rows;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Writes are ignored: insert yields null and delete and update report zero rows changed.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Takes the most recently queued started intent off the activity's shadow and fails unless it
	 * targets the given class. If nothing was started, next is null and the class check throws.
	 */
	private static Intent next(Activity from, Class<?> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Settings > Groups, picked from the settings list: the groups list. */
	@SuppressWarnings("deprecation")
	private static ActivityController<GroupsListActivity> openGroups() {
		GlobalPreferencesActivity settings = Robolectric.setupActivity(GlobalPreferencesActivity.class);
		Preference groups = settings.findPreference("groups");
		ListView prefs = settings.getListView();
		ListAdapter items = settings.getPreferenceScreen().getRootAdapter();
		// Preference items sit in the list after any header views, so adapter index i is clicked
		// as list position i plus the header count. For example, with one header, item 2 becomes
		// position 3.
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItem(i) == groups) {
				prefs.performItemClick(null, i + prefs.getHeaderViewsCount(), i);
			}
		}
		// The started intent is replayed into a fresh controller, and setup runs create, start and
		// resume on it.
		return Robolectric.buildActivity(GroupsListActivity.class, next(settings, GroupsListActivity.class)).setup();
	}

	@SuppressWarnings("deprecation")
	@Test
	public void groupAddedInEditorIsStoredAndListed() {
		// The provider and the READ_CONTACTS grant must be in place before the editor is set up,
		// or its member suggestions have nothing to read.
		Robolectric.buildContentProvider(DeviceContacts.class).create("com.android.contacts");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		ActivityController<GroupsListActivity> listScreen = openGroups();
		GroupsListActivity list = listScreen.get();
		assertEquals(0, list.initAppState().getAdapter().getCount());

		list.findViewById(R.id.create).performClick();
		GroupEditorActivity editor = Robolectric.buildActivity(GroupEditorActivity.class,
				next(list, GroupEditorActivity.class)).setup().get();
		((TextView) editor.findViewById(R.id.group_name)).setText("Family");
		editor.findViewById(R.id.add_address).performClick();
		AutoCompleteTextView member = (AutoCompleteTextView) editor.findViewById(R.id.address_list).findViewById(R.id.text);
		member.setText((String) member.getAdapter().getItem(0));
		editor.findViewById(R.id.save).performClick();
		assertTrue(editor.isFinishing());

		// Pausing and resuming the list screen runs its resume path, after which it is expected to
		// show the group saved while the editor was in front.
		listScreen.pause().resume();
		ListView shown = list.initAppState();
		assertEquals(1, shown.getAdapter().getCount());
		// Passing no view to recycle makes the adapter inflate a fresh row whose name can be read.
		android.view.View row = shown.getAdapter().getView(0, null, shown);
		assertEquals("Family", ((TextView) row.findViewById(R.id.name)).getText().toString());
		Group stored = ServiceLocator.get(GroupService.class).getAllGroups().get(0);
		assertEquals("Family", stored.name);
		assertEquals("Bob <bob@example.test>", stored.addresses.get(0).email);
	}

	/** A group saved without members opens again from the list with none: no blank address row. */
	@Test
	public void groupSavedWithoutAddressesReopensWithNone() {
		ActivityController<GroupsListActivity> listScreen = openGroups();
		GroupsListActivity list = listScreen.get();
		list.findViewById(R.id.create).performClick();
		GroupEditorActivity editor = Robolectric.buildActivity(GroupEditorActivity.class,
				next(list, GroupEditorActivity.class)).setup().get();
		((TextView) editor.findViewById(R.id.group_name)).setText("Team");
		editor.findViewById(R.id.save).performClick();
		assertTrue(editor.isFinishing());

		listScreen.pause().resume();
		ListView shown = list.initAppState();
		// Row 0 is the only group, so clicking it opens the editor for "Team".
		shown.performItemClick(shown.getAdapter().getView(0, null, shown), 0, 0);
		GroupEditorActivity reopened = Robolectric.buildActivity(GroupEditorActivity.class,
				next(list, GroupEditorActivity.class)).setup().get();
		assertEquals("Team", ((TextView) reopened.findViewById(R.id.group_name)).getText().toString());
		// No child views in the address list means reopening a member-less group adds no empty
		// address row.
		assertEquals(0, ((ViewGroup) reopened.findViewById(R.id.address_list)).getChildCount());
	}
}
