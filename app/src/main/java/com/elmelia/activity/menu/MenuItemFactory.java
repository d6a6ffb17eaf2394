/*
 * Builds a list of MenuItem2 entries for the message view. create makes every candidate item up
 * front and groups reply, reply-all and forward under one parent item. It then chooses which items
 * to add from hasBottomButtons, setting each item's showAsAction field to 0 or 2 through two
 * helpers.
 */
package com.elmelia.activity.menu;

import android.content.Context;
import android.os.Build;

import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.ThemeIcons;
import com.elmelia.LoadedMessage;
import com.elmelia.R;
import com.elmelia.Strings;

import java.util.ArrayList;
import java.util.List;

public class MenuItemFactory {
	/**
	 * With bottom buttons, the list holds the reply group, full screen, previous and next,
	 * followed by the remaining actions with showAsAction 0. Without them it holds only previous,
	 * next and load-full-content. Select-text is added only below Honeycomb (API 11).
	 */
	public List<MenuItem2> create(Context context, boolean hasBottomButtons, LoadedMessage loadedMessage, boolean wrapLines) {
		List<MenuItem2> items = CollectionUtils.newList();

		ThemeIcons iconSet = new ThemeIcons(context);

		MenuItem2 printItem = createItem(R.id.print, Strings.print(), iconSet.printId);
		MenuItem2 replyItem = createItem(R.id.reply, Strings.reply());
		MenuItem2 replyAllItem = createItem(R.id.reply_all, Strings.replyAll());
		MenuItem2 forwardItem = createItem(R.id.forward, Strings.forward());
		MenuItem2 nextItem = createItem(R.id.next, null, iconSet.nextId);
		MenuItem2 previousItem = createItem(R.id.previous, null, iconSet.upId);
		MenuItem2 selectTextItem = createItem(R.id.select_text, Strings.selectText());
		MenuItem2 fullScreenItem = createItem(R.id.full_screen, Strings.fullScreen(), iconSet.fullscreenId);
		// wrapLines chooses only the title: the original-view label when true, the mobile-view
		// label otherwise, with the same id either way.
		MenuItem2 mobileViewItem = wrapLines ? createItem(R.id.mobile_view, Strings.originalView()) : createItem(R.id.mobile_view, Strings.mobileView());
		MenuItem2 saveOnSdcardItem = createItem(R.id.save_on_sdcard, Strings.saveOnSdcard());
		MenuItem2 loadFullContentItem = createItem(R.id.load_full_content, Strings.loadFullContent());
		MenuItem2 showHeadersItem = createItem(R.id.show_headers, Strings.showHeaders());
		MenuItem2 subjectCharsetItem = createItem(R.id.subject_charset, Strings.subjectCharset());

		// Id 0 marks the parent entry, which carries the reply title and icon and holds the three
		// reply-type items as sub items.
		MenuItem2 homeItem = createItem(0, Strings.reply(), iconSet.replyId);
		addSubItems(homeItem, replyItem, replyAllItem, forwardItem);

		if (hasBottomButtons) {
			items.add(setIfRoom(homeItem));
			items.add(setIfRoom(fullScreenItem));
			addPair(items, nextItem, previousItem);

			if (isPreHoneycomb()) {
				items.add(setNeverShow(selectTextItem));
			}

			items.add(setNeverShow(mobileViewItem));
			items.add(setNeverShow(subjectCharsetItem));
			items.add(setNeverShow(printItem));
			items.add(setNeverShow(saveOnSdcardItem));
			items.add(setNeverShow(loadFullContentItem));
			items.add(setNeverShow(showHeadersItem));
		} else {
			addPair(items, nextItem, previousItem);

			items.add(setNeverShow(loadFullContentItem));
		}

		return items;
	}

	/**
	 * Adds the second argument first, so callers passing (next, previous) get previous before
	 * next.
	 */
	private void addPair(List<MenuItem2> items, MenuItem2 item1, MenuItem2 item2) {
		items.add(setIfRoom(item2));
		items.add(setIfRoom(item1));
	}

	private boolean isPreHoneycomb() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
	}

	private MenuItem2 setNeverShow(MenuItem2 item) {
		item.showAsAction = 0;
		return item;
	}

	private MenuItem2 setIfRoom(MenuItem2 item) {
		item.showAsAction = 2;
		return item;
	}

	private void addSubItems(MenuItem2 item, MenuItem2... children) {
		// Replaces any existing sub-item list with a new one holding the children in argument
		// order.
		item.subItems = new ArrayList<MenuItem2>();
		for (MenuItem2 child : children) {
			item.subItems.add(child);
		}
	}

	private MenuItem2 createItem(int id, CharSequence title, int icon) {
		MenuItem2 item = new MenuItem2();
		item.id = id;
		item.title = title;
		item.iconRes = icon;
		return item;
	}

	/**
	 * Leaves iconRes at whatever MenuItem2 sets it to by default.
	 */
	private MenuItem2 createItem(int id, CharSequence title) {
		MenuItem2 item = new MenuItem2();
		item.id = id;
		item.title = title;
		return item;
	}
}
