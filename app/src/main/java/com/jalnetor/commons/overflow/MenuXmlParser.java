/*
 * Turns an Android menu XML resource into a list of MenuItem2 by walking pull-parser events in one
 * pass. Each item tag becomes an entry, added either to the top-level list or to a pending submenu
 * list. When a nested menu tag closes, that pending list is handed to the last top-level item.
 * Nesting deeper than one submenu is rejected.
 */
package com.jalnetor.commons.overflow;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.InflateException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MenuXmlParser {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	/**
	 * Resolves an android-namespace attribute that may be a resource reference or literal text. A
	 * nonzero resource id is looked up as a string; otherwise the raw value is returned, which is
	 * null when the attribute is absent.
	 */
	private static String readStringAttr(Context context, XmlResourceParser parser, String attr) {
		String value;
		int id = parser.getAttributeResourceValue(ANDROID_NS, attr, 0);
		if (id != 0) {
			value = context.getString(id);
		} else {
			value = parser.getAttributeValue(ANDROID_NS, attr);
		}

		return value;
	}

	public static List<MenuItem2> parseMenu(Context context, int xmlId) {
		List<MenuItem2> items = new ArrayList<MenuItem2>();
		List<MenuItem2> currentSubitems = new ArrayList<MenuItem2>();
		boolean inSubmenu = false;

		XmlResourceParser parser = null;
		try {
			parser = context.getResources().getXml(xmlId);
			int eventType = parser.getEventType(); // event type
			// Depth of open menu tags: 1 inside the root menu, 2 inside a submenu.
			int menu = 0;
			boolean done = false;

			while (!done) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT: {
					done = true;
					break;
				}
				case XmlPullParser.START_TAG: {
					if (parser.getName().equals("item")) {
						MenuItem2 item = new MenuItem2();
						item.id = parser.getAttributeResourceValue(ANDROID_NS, ID_ATTR, 0);
						// Defaults to -1, with every bit set, when the item has no showAsAction
						// attribute.
						item.showAsAction = parser.getAttributeIntValue(ANDROID_NS, SHOW_AS_ACTION, -1);
						item.iconRes = parser.getAttributeResourceValue(ANDROID_NS, ICON_ATTR, 0);
						item.title = readStringAttr(context, parser, TITLE_ATTR);

						if (inSubmenu) {
							currentSubitems.add(item);
						} else {
							items.add(item);
						}
					} else if (parser.getName().equals("menu")) {
						menu++;

						// A third nested menu level throws at once; the finally block below still
						// closes the parser.
						if (menu > 2) {
							throw new RuntimeException("Only one level of submenu supported.");
						}

						if (menu == 2) {
							inSubmenu = true;
						}
					}
					break;
				}
				case XmlPullParser.END_TAG: {
					if (parser.getName().equals("menu")) {
						menu--;
						// Back at depth 1, the submenu that just ended belongs to the item
						// declared before it, which is the last entry in items. A nested menu
						// before any top-level item makes items.get(-1) throw. A fresh list is
						// started so later submenus don't share entries.
						if (menu == 1) {
							inSubmenu = false;
							MenuItem2 last = items.get(items.size() - 1);
							last.subItems = currentSubitems;
							currentSubitems = new ArrayList<MenuItem2>();
						}
					}
					break;
				}
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			throw new InflateException("Error inflating menu XML", e);
		} catch (IOException e) {
			throw new InflateException("Error inflating menu XML", e);
		} finally {
			if (parser != null) {
				parser.close();
			}
		}

		return items;
	}

	private static final String ID_ATTR = "id";
	private static final String SHOW_AS_ACTION = "showAsAction";
	private static final String ICON_ATTR = "icon";
	private static final String TITLE_ATTR = "title";

	/**
	 * True when any bit of flag is set in value.
	 */
	public boolean hasFlag(int value, int flag) {
		return (value & flag) != 0;
	}

}
