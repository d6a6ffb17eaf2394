/*
 * Base class for the bar that offers to show images in a message. The constructor looks up the
 * bar, its settings button, its settings zone and its text through the ViewFinder, then gives the
 * first three a click listener each. showSettingsMenu builds a two-item popup whose choices
 * ShowImagesBarListener routes to the abstract hooks that subclasses implement.
 */
package com.elmelia.activity.messageactivity;

import android.view.View;
import android.widget.TextView;

import com.jalnetor.commons.ViewFinder;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.Strings;
import com.elmelia.ViewIds;
import com.elmelia.parsing.MailUtils;

import java.util.List;

public abstract class ShowImagesBar {
	public ShowImagesBar(ViewFinder finder) {
		showImagesBar = finder.findView(ViewIds.show_images_bar);
		showImagesButton = finder.findView(ViewIds.show_images_settings_button);
		showImagesSettingsZone = finder.findView(ViewIds.show_images_settings_button_zone);
		showImagesText = (TextView) finder.findView(ViewIds.show_images_text);
		// Listeners are set only after all the views are found, because setListeners uses three of
		// them.
		setListeners();
	}

	public View showImagesBar;
	public View showImagesButton;
	public View showImagesSettingsZone;
	public TextView showImagesText;

	private void setListeners() {
		showImagesBar.setOnClickListener(new ShowImagesBarClickListener(this));
		showImagesButton.setOnClickListener(new ShowImagesSettingsButtonClickListener(this));
		showImagesSettingsZone.setOnClickListener(new ShowImagesSettingsZoneClickListener(this));
	}

	protected void showSettingsMenu(View anchor) {
		List<ToolbarItem> items = CollectionUtils.newList();
		// Ids 31 and 30 are the ids that ShowImagesBarListener matches to call onShowImages and
		// onShowSettings, so these ids and that listener must change together.
		items.add(MailUtils.createMenuItem(31, Strings.showImagesLabel()));
		items.add(MailUtils.createMenuItem(30, Strings.showImagesSettingsLabel()));

		MailUtils.showPopupMenu(anchor, items, new ShowImagesBarListener(this));
	}

	protected abstract void onShowImages();

	protected abstract void onShowSettings();
}
