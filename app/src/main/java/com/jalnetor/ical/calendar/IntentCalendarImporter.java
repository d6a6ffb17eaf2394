/*
 * Imports a calendar that another app hands to the activity. The URI is taken from the intent data
 * or, failing that, the EXTRA_STREAM extra, then opened through StreamOpener and passed to a quiet
 * CalendarImporter. Returns true only when a stream was opened. The activity must also implement
 * ActivityCallback.
 */
package com.jalnetor.ical.calendar;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.filebrowser.storage.StreamOpener;
import com.jalnetor.ical.CalendarImporter;
import com.jalnetor.ical.Prefs;

import java.io.IOException;
import java.io.InputStream;

public class IntentCalendarImporter {

	public boolean importFromIntent(Activity activity) {
		// The banner is hidden before any check, even when nothing ends up imported.
		hideBanner(activity);
		Uri data = activity.getIntent().getData();
		if (data == null) {
			Bundle bundle = activity.getIntent().getExtras();
			if (bundle != null) {
				data = bundle.getParcelable(android.content.Intent.EXTRA_STREAM);
			}
		}
		if (data == null) {
			return false;
		}
		InputStream is;
		try {
			is = StreamOpener.openStream(data);
		} catch (IOException ex) {
			Track.it(ex);
			return false;
		}
		if (is != null) {
			CalendarImporter importer = new CalendarImporter(activity, (ActivityCallback) activity);
			importer.setQuiet(true);
			importer.importFrom(is);
		}
		return is != null;
	}

	private void hideBanner(Activity activity) {
		CollectionUtils.findView(activity, Prefs.banner)
				.setVisibility(View.GONE);
	}

}
