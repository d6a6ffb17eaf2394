package com.jalnetor.ical.parser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.jalnetor.activity.ActivityResultListener;
import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.ical.CalendarImporter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Imports the iCalendar file that the event screen was opened with (its intent data, or a shared
 * EXTRA_STREAM) through CalendarImporter, which finishes the screen when done.
 */
public class ImportActivityHelper {

	/**
	 * True when a stream was opened and handed to the importer; the import's own outcome is not
	 * reported.
	 */
	public boolean handleIntent(final Activity activity) {
		Uri data = activity.getIntent().getData();
		if (data == null) {
			Bundle extras = activity.getIntent().getExtras();
			if (extras != null) {
				data = extras.getParcelable(Intent.EXTRA_STREAM);
			}
		}
		if (data == null) {
			return false;
		}
		InputStream is;
		try {
			is = activity.getContentResolver().openInputStream(data);
		} catch (IOException ex) {
			Track.it(ex);
			return false;
		}
		if (is == null) {
			return false;
		}
		CalendarImporter importer = new CalendarImporter(activity, new UiHost() {
			public Context getContext() {
				return activity;
			}

			public <T extends View> T findViewById(int id) {
				return activity.findViewById(id);
			}

			public void startActivityForResult(Intent intent, int requestCode, ActivityResultListener listener) {
				activity.startActivityForResult(intent, requestCode);
			}

			public void ui(Runnable runnable) {
				activity.runOnUiThread(runnable);
			}

			public void ui(Runnable onAttached, Runnable onDetached) {
				activity.runOnUiThread(activity.isFinishing() ? onDetached : onAttached);
			}
		});
		importer.setFinishWhenDone(true);
		importer.importStream(is);
		return true;
	}
}
