package com.elmelia.activity;

import android.view.View;

import com.jalnetor.activity.UiHost;
import com.elmelia.R;

/**
 * Shows the outbox icon of a messages list while the outbox has messages waiting, and hides it
 * otherwise.
 */
public class ListUpdater {

	public static void update(UiHost host, boolean outboxActive) {
		View icon = host.findViewById(R.id.icons_bar_stucked_error);
		if (icon != null) {
			icon.setVisibility(outboxActive ? View.VISIBLE : View.GONE);
		}
	}
}
