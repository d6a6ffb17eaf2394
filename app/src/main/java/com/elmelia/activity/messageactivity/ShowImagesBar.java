/*
 * Drives the bar that offers to show blocked images, using views found through a ViewFinder. The
 * constructor looks up the bar, its text and two settings views, then wires their clicks. Tapping
 * the bar calls onShowImages. The settings button and its zone both open a popup menu with one
 * item that calls onAlwaysShowForSender. Subclasses supply both actions.
 */
package com.elmelia.activity.messageactivity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.jalnetor.commons.ViewFinder;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.overflow.ToolbarItemListener;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.helpers.AppHelper;

import java.util.List;

public abstract class ShowImagesBar {
	public View bar;
	public TextView text;
	private View settingsButton;
	private View settingsZone;

	public ShowImagesBar(ViewFinder finder) {
		bar = finder.findView(R.id.show_images_bar);
		settingsButton = finder.findView(R.id.show_images_settings_button);
		settingsZone = finder.findView(R.id.show_images_settings_button_zone);
		text = (TextView) finder.findView(R.id.show_images_text);

		bindClickListeners();
	}

	private static void logEvent(String message, Object... args) {
		// Messages are prefixed with the bar's name and written only while the WebViewUrls channel
		// is enabled.
		if (!Track.isDisabled("WebViewUrls")) {
			Track.me("WebViewUrls", "[ShowImagesBar] " + message, args);
		}
	}

	private void bindClickListeners() {
		bar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				logEvent("view.onClick() / onShowImages()");
				onShowImages();
			}
		});

		settingsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showSettingsMenu(view);
			}
		});

		settingsZone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showSettingsMenu(view);
			}
		});
	}

	protected abstract void onShowImages();

	protected void showSettingsMenu(View anchor) {
		logEvent("Click / onShowImagesMenu()");

		List<MenuItem2> items = CommonHelpers.newArrayList();

		// 28 is the item id matched in onItemClick below; both must change together.
		items.add(AppHelper.newMenuItem(28, Strings.alwaysShowImagesForSender()));

		ToolbarItemListener listener = new ToolbarItemListener() {
			@Override
			public boolean isDismissOnMenuKey() {
				// The menu key does not dismiss this menu.
				return false;
			}

			@Override
			public void onItemClick(int itemId, View view) {
				if (itemId == 28) {
					logEvent("Overflow / onAlwaysShowImagesForThisSender()");
					onAlwaysShowForSender();
				}
			}

		};

		AppHelper.showMenu(anchor, items, listener);
	}

	protected abstract void onAlwaysShowForSender();

	/**
	 * Removes both settings views from layout; the bar and its text stay.
	 */
	public void hideSettings() {
		CommonHelpers.goneAll(settingsButton, settingsZone);
	}
}
