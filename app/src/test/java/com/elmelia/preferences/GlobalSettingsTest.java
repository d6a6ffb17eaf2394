package com.elmelia.preferences;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elmelia.AppTestRunner;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * J19: ticking a box on the global settings screen changes the setting in the app's store, and the
 * background save writes it to the preferences table.
 */
@RunWith(AppTestRunner.class)
public class GlobalSettingsTest {

	@SuppressWarnings("deprecation")
	@Test
	public void tickedBoxIsStored() throws Exception {
		GlobalPreferencesActivity screen = Robolectric.setupActivity(GlobalPreferencesActivity.class);
		CheckBoxPreference box = (CheckBoxPreference) screen.findPreference("confirm_delete");
		boolean before = box.isChecked();

		ListView list = screen.getListView();
		ListAdapter items = screen.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItem(i) == box) {
				list.performItemClick(null, i + list.getHeaderViewsCount(), i);
			}
		}

		assertEquals(!before, box.isChecked());
		assertEquals(!before, Preferences.load().confirmDelete);
		PreferencesDao table = ServiceLocator.get(PreferencesDao.class);
		for (int waited = 0; table.getPreferences().confirmDelete == before && waited < 50; waited++) {
			Thread.sleep(100);
		}
		assertEquals(!before, table.getPreferences().confirmDelete);
	}
}
