/*
 * Drives the settings export's location change from end to end. The test opens the export screen
 * from the settings list, then catches the browser start that "Change location" makes for a
 * result. It runs that browser, opens the Backups folder and confirms it. The browser's result is
 * handed back to the export screen under the same request intent, and the location field must then
 * name the export file inside Backups.
 */
package com.jalnetor.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.StoragePaths;
import com.elmelia.importexport.ImportExportActivity;
import com.elmelia.preferences.GlobalPreferencesActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings export's "Change location" opens the file browser on local storage; a folder
 * opened there and confirmed becomes the export's location.
 */
@RunWith(AppTestRunner.class)
public class BrowseForLocationTest {

	@SuppressWarnings("deprecation")
	@Test
	public void folderPickedInTheBrowserBecomesTheExportLocation() throws Exception {
		File backups = new File(StoragePaths.getExternalRoot(), "Backups");
		// The browser needs an existing folder to list first; mkdirs simply returns false if
		// Backups is already there.
		backups.mkdirs();
		GlobalPreferencesActivity settings = Robolectric.setupActivity(GlobalPreferencesActivity.class);
		Preference entry = settings.findPreference("export_settings");
		ListView prefs = settings.getListView();
		ListAdapter items = settings.getPreferenceScreen().getRootAdapter();
		// The list position of a preference counts header views, so the adapter index is shifted
		// by getHeaderViewsCount before the click.
		for (int i = 0; i < items.getCount(); i++)
			if (items.getItem(i) == entry)
				prefs.performItemClick(null, i + prefs.getHeaderViewsCount(), i);
		ImportExportActivity export = Robolectric.buildActivity(ImportExportActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();

		export.findViewById(R.id.change_location).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(export).getNextStartedActivityForResult();
		shadowOf(export).getNextStartedActivity(); // the same start
		FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, pick.intent).setup().get();
		// Null means the browser started no other screen while it set up.
		assertNull(shadowOf(browser).getNextStartedActivity()); // no error screen over it
		ListView files = (ListView) browser.findViewById(R.id.selaccount_listview);
		// The browser fills its list through work posted to the main looper, so that work must run
		// before the adapter is read.
		ShadowLooper.idleMainLooper();
		assertEquals(backups, files.getAdapter().getItem(0));
		files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
		ShadowLooper.idleMainLooper();
		// Clicking the folder row lists its contents, and Backups was created empty.
		assertEquals(0, files.getAdapter().getCount()); // inside the empty folder
		browser.onOptionsItemSelected(new RoboMenuItem(R.id.fbrowse_action_done));
		assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());

		// Passing the same pick.intent makes the export screen treat this as the answer to its own
		// request.
		shadowOf(export).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
		assertEquals(new File(backups, "elmelia-settings").getPath(),
				((EditText) export.findViewById(R.id.location)).getText().toString());
	}
}
