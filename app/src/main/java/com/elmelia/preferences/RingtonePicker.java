package com.elmelia.preferences;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Opens the system's notification sound picker from an activity and hands the picked sound to the
 * listener when the activity passes its result on through handleResult.
 */
public class RingtonePicker {
	private static final int REQUEST_CODE = 41;

	private final Activity activity;
	private UriCallback listener;

	public RingtonePicker(Activity activity) {
		this.activity = activity;
	}

	public void setListener(UriCallback listener) {
		this.listener = listener;
	}

	public void pick(String soundUri) {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, soundUri == null ? null : Uri.parse(soundUri));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void handleResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || listener == null) {
			return;
		}
		Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
		listener.accept(uri);
	}
}
