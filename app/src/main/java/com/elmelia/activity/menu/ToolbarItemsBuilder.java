/*
 * Describes a message view's toolbar as a list of MenuItem2 entries rather than adding them to a
 * Menu; list order is the order of entries. Reply actions sit in a submenu under one parent item.
 * In full mode the parent, full screen, previous and next are always shown and the rest go to
 * overflow. Otherwise only previous, next and load-full-content are returned.
 */
package com.elmelia.activity.menu;

import android.content.Context;
import android.os.Build;
import android.view.MenuItem;

import com.jalnetor.commons.overflow.MenuItem2;
import com.elmelia.AccountTypes;
import com.elmelia.MessageInfo;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.ThemeIcons;
import com.elmelia.checks.FolderNames;
import com.jalnetor.commons.utils.CommonHelpers;

import java.util.ArrayList;
import java.util.List;

public class ToolbarItemsBuilder {

	private MenuItem2 createItem(int id, CharSequence title) {
		MenuItem2 item = new MenuItem2();
		item.id = id;
		item.title = title;
		return item;
	}

	private MenuItem2 createTypedItem(int id, CharSequence title, int iconRes) {
		MenuItem2 item = new MenuItem2();
		item.id = id;
		item.title = title;
		item.iconRes = iconRes;
		return item;
	}

	private MenuItem2 asNormal(MenuItem2 item) {
		item.showAsAction = MenuItem.SHOW_AS_ACTION_NEVER;
		return item;
	}

	private void setSubItems(MenuItem2 item, MenuItem2... subItems) {
		item.subItems = new ArrayList<MenuItem2>();
		for (MenuItem2 subItem : subItems) {
			item.subItems.add(subItem);
		}
	}

	/**
	 * Adds item2 before item1, both always shown, so addPair(result, next, prev) lists previous
	 * first.
	 */
	private void addPair(List<MenuItem2> items, MenuItem2 item1, MenuItem2 item2) {
		items.add(asSpecial(item2));
		items.add(asSpecial(item1));
	}

	private boolean isPreHoneycomb() {
		// True below API level 11.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
	}

	private MenuItem2 asSpecial(MenuItem2 item) {
		item.showAsAction = MenuItem.SHOW_AS_ACTION_ALWAYS;
		return item;
	}

	public List<MenuItem2> buildItems(Context context, boolean showFull, final MessageInfo messageInfo,
									  boolean isMobileView, String folder, String account) {

		List<MenuItem2> result = CommonHelpers.newArrayList();

		// A new icon theme is built on each call.
		ThemeIcons theme = new ThemeIcons(context);

		MenuItem2 print = createItem(R.id.print, Strings.print());

		MenuItem2 resend = createItem(R.id.resend, Strings.localize("Resend"));
		MenuItem2 reply = createItem(R.id.reply, Strings.reply());
		MenuItem2 replyAll = createItem(R.id.reply_all, Strings.replyAll());
		MenuItem2 forward = createItem(R.id.forward, Strings.forward());
		// The navigation items have no title, only an icon.
		MenuItem2 next = createTypedItem(R.id.next, null, theme.nextIcon);
		MenuItem2 prev = createTypedItem(R.id.previous, null, theme.previousIcon);
		MenuItem2 selectText = createItem(R.id.select_text, Strings.selectText());
		MenuItem2 fullScreen = createTypedItem(R.id.full_screen, Strings.fullScreen(), theme.fullScreenIcon);

		// The title offers the opposite of the current state: disable when mobile view is on,
		// enable when it is off.
		MenuItem2 mobileVersion = isMobileView
				? createItem(R.id.mobile_view, Strings.disableMobileView())
				: createItem(R.id.mobile_view, Strings.enableMobileView());


		MenuItem2 saveOnSdcard = createItem(R.id.save_on_sdcard, Strings.saveOnSdcard());
		MenuItem2 loadFullContent = createItem(R.id.load_full_content, Strings.loadFullContent());
		MenuItem2 showHeaders = createItem(R.id.show_headers, Strings.showHeaders());
		MenuItem2 showRawContent = createItem(R.id.show_raw_content, Strings.localize("Show RFC822 Content"));
		MenuItem2 changeCharset = createItem(R.id.subject_charset, Strings.subjectCharset());

		// Parent with id 0 and the reply icon; its sub-items, not the parent, carry the reply ids.
		MenuItem2 more = createTypedItem(0, Strings.reply(), theme.replyIcon);
		
		// Resend is offered, first in the list, only in first-model folders.
		if (FolderNames.isFirstModelFolder(folder)) {
			setSubItems(more, resend, reply, replyAll, forward);
		} else {
			setSubItems(more, reply, replyAll, forward);
		}
		if (showFull) {
			result.add(asSpecial(more));
			result.add(asSpecial(fullScreen));

			addPair(result, next, prev);

			// Text selection is offered only before Honeycomb.
			if (isPreHoneycomb()) {
				result.add(asNormal(selectText));
			}
			result.add(asNormal(mobileVersion));
			result.add(asNormal(changeCharset));
			result.add(asNormal(print));
			result.add(asNormal(saveOnSdcard));
			result.add(asNormal(loadFullContent));
			result.add(asNormal(showHeaders));
			
			// Raw content is offered only when the account passes the IMAP, POP3 or RFC822 test.
			if (AccountTypes.isImap(account)
					|| AccountTypes.isPop3(account)
					|| AccountTypes.isRfc822(account)) {
				result.add(asNormal(showRawContent));
			}
		} else {
            addPair(result, next, prev);
            result.add(asNormal(loadFullContent));
		}

		return result;
	}
	
}
