/*
 * Builds the message viewer's toolbar item list. Reply, reply-all and forward are grouped under
 * one reply item as sub-items. Large screens get that group, full screen, previous/next and a
 * series of overflow commands, while other screens get only previous/next and load-full-content.
 * Each item's showAsAction is set to always or never as it is added.
 */
package com.elmelia.activity.menuactions;

import android.content.Context;
import android.os.Build;
import android.view.MenuItem;

import com.jalnetor.commons.toolbar.ToolbarItem;
import com.elmelia.IconSet;
import com.elmelia.MessageInfo;
import com.elmelia.Strings;
import com.elmelia.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class MessageMenuItemsBuilder {
    /**
     * Example: isLarge false gives [previous, next, load full content]; isLarge true gives ten
     * items, or eleven with select text on SDK levels below 11.
     */
    public List<ToolbarItem> buildMenuItems(
            Context context, boolean isLarge, MessageInfo messageInfo, boolean isMobileView) {
        List<ToolbarItem> items = new ArrayList<ToolbarItem>();

        IconSet icons = new IconSet(context);

        ToolbarItem print = createItem(ViewIds.print, Strings.print(), icons.printIcon);
        ToolbarItem reply = createItem(ViewIds.reply, Strings.reply());
        ToolbarItem replyAll = createItem(ViewIds.reply_all, Strings.replyAll());
        ToolbarItem forward = createItem(ViewIds.forward, Strings.forward());
        // Navigation items carry only an icon, with a null title.
        ToolbarItem next = createItem(ViewIds.next, null, icons.nextIcon);
        ToolbarItem prev = createItem(ViewIds.previous, null, icons.previousIcon);
        ToolbarItem selectText = createItem(ViewIds.select_text, Strings.selectText());
        ToolbarItem fullScreen = createItem(ViewIds.full_screen, Strings.fullScreen(), icons.fullScreenIcon);
        ToolbarItem mobileView;
        // The id is the same either way; only the label follows isMobileView.
        if (isMobileView) {
            mobileView = createItem(ViewIds.mobile_view, Strings.mobileView());
        } else {
            mobileView = createItem(ViewIds.mobile_view, Strings.desktopView());
        }
        ToolbarItem save = createItem(ViewIds.save_on_sdcard, Strings.saveOnSdcard());
        ToolbarItem loadFullContentCommand = createItem(ViewIds.load_full_content, Strings.loadFullContent());
        ToolbarItem showHeaders = createItem(ViewIds.show_headers, Strings.showHeaders());
        // The title comes from a literal passed to Strings.text rather than from a dedicated label
        // method.
        ToolbarItem subFixEncoding = createItem(ViewIds.subject_charset, Strings.text("Fix subject encoding"));

        // The group item uses id 0 and carries the three reply commands as sub-items.
        ToolbarItem replyAllToolbarItem = createItem(0, Strings.reply(), icons.replyMenuIcon);
        setSubItems(replyAllToolbarItem, reply, replyAll, forward);

        // The order of the adds is the order in which items appear in the returned list.
        if (isLarge) {
            items.add(markAlwaysShow(replyAllToolbarItem));
            items.add(markAlwaysShow(fullScreen));
            addPair(items, next, prev);
            if (isLegacyVersion()) {
                items.add(markNormal(selectText));
            }
            items.add(markNormal(mobileView));
            items.add(markNormal(subFixEncoding));
            items.add(markNormal(print));
            items.add(markNormal(save));
            items.add(markNormal(loadFullContentCommand));
            items.add(markNormal(showHeaders));
        } else {
            addPair(items, next, prev);
            items.add(markNormal(loadFullContentCommand));
        }

        return items;
    }

    /**
     * Adds two output items as a pair (like 'Next' and 'Prev').
     */
    private void addPair(List<ToolbarItem> items, ToolbarItem a, ToolbarItem b) {
        // Adds b before a, so passing (next, prev) puts previous first.
        items.add(markAlwaysShow(b));
        items.add(markAlwaysShow(a));
    }

    private boolean isLegacyVersion() {
        return Build.VERSION.SDK_INT < 11;
    }

    /**
     * Mutates and returns the same item, so calls can be nested inside items.add.
     */
    private ToolbarItem markNormal(ToolbarItem i) {
        i.showAsAction = MenuItem.SHOW_AS_ACTION_NEVER;
        return i;
    }

    private ToolbarItem markAlwaysShow(ToolbarItem i) {
        i.showAsAction = MenuItem.SHOW_AS_ACTION_ALWAYS;
        return i;
    }

    private void setSubItems(ToolbarItem item, ToolbarItem... items) {
        // Replaces any existing sub-items rather than appending to them.
        item.subItems = new ArrayList<ToolbarItem>();
        for (ToolbarItem i : items) {
            item.subItems.add(i);
        }
    }

    private ToolbarItem createItem(int commandId, CharSequence title, int icon) {
        ToolbarItem item = new ToolbarItem();
        item.id = commandId;
        item.title = title;
        item.icon = icon;
        return item;
    }

    /**
     * Leaves icon at its default value; used for text-only commands.
     */
    private ToolbarItem createItem(int commandId, CharSequence title) {
        ToolbarItem item = new ToolbarItem();
        item.id = commandId;
        item.title = title;
        return item;
    }
}
