/*
 * Builds and shows drop-down PopupWindows that hold a ListView below an anchor view, and splits
 * parsed menu items between toolbar buttons and the overflow list. createPopup is the shared path:
 * it measures the adapter's rows to size the window, applies the themed background and divider,
 * and routes row clicks to an ItemClickListener before dismissing. showPopup and showMenuPopup
 * only adapt their callbacks to that interface. The first passes the clicked position on, the
 * second the clicked item's id.
 */
package com.jalnetor.commons.overflow;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalnetor.R;
import com.jalnetor.commons.AttributeReader;
import com.jalnetor.reflect.LayoutBuilder;

import java.util.ArrayList;
import java.util.List;

public class OverflowPopup {

	/**
	 * Sums the row heights, measured at the given exact width with unspecified height, and adds
	 * one divider per row. One view is reused across consecutive rows of the same view type and
	 * dropped when the type changes. Example: three 48 px rows with divider height 1 give 3 * 48 +
	 * 3 * 1 = 147.
	 */
	private static int measureHeight(Context context, int width, ListAdapter adapter, final int dividerHeight) {
		FrameLayout parent = new FrameLayout(context);
		View view = null;
		int previousType = 0;

		width = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);

		int widthMeasureSpec = width;
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		int count = adapter.getCount();

		for (int i = 0; i < count; i++) {
			if (adapter.getItemViewType(i) != previousType) {
				previousType = adapter.getItemViewType(i);

				view = null;
			}

			view = adapter.getView(i, view, parent);
			view.measure(widthMeasureSpec, heightMeasureSpec);
			totalHeight += view.getMeasuredHeight();
		}

		totalHeight += adapter.getCount() * dividerHeight;
		return totalHeight;
	}

	/**
	 * Returns the widest row when every row is measured with unspecified width and height, or 0
	 * for an empty adapter.
	 */
	private static int measureWidth(Context context, ListAdapter adapter) {
		FrameLayout parent = new FrameLayout(context);
		View view = null;
		int previousType = 0;
		int width = 0;

		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		int count = adapter.getCount();

		for (int i = 0; i < count; i++) {
			if (adapter.getItemViewType(i) != previousType) {
				previousType = adapter.getItemViewType(i);
				view = null;
			}

			view = adapter.getView(i, view, parent);
			view.measure(widthMeasureSpec, heightMeasureSpec);
			width = Math.max(width, view.getMeasuredWidth());
		}

		return width;
	}

	private static Drawable getThemeDrawable(Resources.Theme theme, int drawableId) {
		// Reads one attribute with myToolbarStyle as the default style, and recycles the
		// TypedArray even if reading throws.
		TypedArray a = theme.obtainStyledAttributes(null, new int[] { drawableId }, R.attr.myToolbarStyle, 0);

		try {
			int index = a.getIndex(0);
			TypedValue tv = new TypedValue();
			a.getValue(index, tv);
			return a.getDrawable(index);
		} finally {
			a.recycle();
		}
	}

	/**
	 * Adapts a PositionListener to ItemClickListener. With a null listener, a click only dismisses
	 * the popup; the Menu key is never handled here.
	 */
	public static <T> PopupWindow showPopup(View anchor, ListAdapter adapter, final PositionListener listener) {
		ItemClickListener listener2;
		listener2 = new ItemClickListener() {
			@Override
			public void onItemClick(int position, View clickedView) {
				if (listener != null)
					listener.onSelect(position);
			}
		};
		return createPopup(anchor, adapter, false, listener2);
	}

	/**
	 * Sizes the list to its content before showing it. The width is at least 150, and the height
	 * is capped by the height available below the anchor.
	 */
	public static PopupWindow createPopup(View anchor, ListAdapter adapter, final boolean dismissOnMenuKey, final ItemClickListener listener) {
		final Context context = anchor.getContext();

		AttributeReader a = new AttributeReader(context);
		Drawable background = a.getDrawable(R.attr.overflow_background);
		Drawable divider = a.getDrawable(R.attr.overflow_divider);

		// Fallback colors for when the theme defines no overflow background or divider.
		if (background == null) {
			background = new ColorDrawable(0xFF202020);
		}
		if (divider == null) {
			divider = new ColorDrawable(0xFF303030);
		}

		ListView listView = (ListView) LayoutBuilder.wrap(new ListView(context)).getView();

		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);

		// Width is computed first because row heights are measured at this width.
		int width = Math.max(150, measureWidth(context, adapter));
		// The divider height is read here, before setDividerHeight(1) below, so the measurement
		// uses the list's divider height at this point.
		int height = measureHeight(context, width, adapter, listView.getDividerHeight());

		final PopupWindow popup = new PopupWindow(context);

		listView.setDivider(divider);
		listView.setDividerHeight(1);

		popup.setBackgroundDrawable(background);

		Drawable bkg = popup.getBackground();
		int topPadding = 0;
		int bottomPadding = 0;
		int leftPadding = 0;
		int rightPadding = 0;
		int border = 2;

		if (bkg != null) {
			Rect padding = new Rect();
			bkg.getPadding(padding);

			topPadding = padding.top;
			bottomPadding = padding.bottom;
			leftPadding = padding.left;
			rightPadding = padding.right;

			height += topPadding + bottomPadding;
			// The border of 2 is added to the width only. Example: rows 120 px wide are raised to
			// 150; with 8 px of background padding on each side, the window becomes 150 + 8 + 8 +
			// 2 = 168.
			width += leftPadding + rightPadding + border;
		}

		// Height is capped to the space that getMaxAvailableHeight reports for the anchor; the
		// list scrolls if its rows need more.
		height = Math.min(height, popup.getMaxAvailableHeight(anchor));

		popup.setContentView(listView);
		popup.setWidth(width);
		popup.setHeight(height);
		// Being focusable lets the list receive the Menu key handled below.
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
				// The listener runs before the popup is dismissed and gets the row's position in
				// the adapter.
				listener.onItemClick(position, clickedView);
				popup.dismiss();
			}
		});

		popup.showAsDropDown(anchor);

		listView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				boolean processed = false;

				// Only the release of the Menu key is consumed, and only when dismissOnMenuKey is
				// set. Every other key returns false and is handled by the list as usual.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_MENU) {
						if (dismissOnMenuKey) {
							popup.dismiss();
							processed = true;
						}
					}
				}

				return processed;
			}
		});

		return popup;
	}

	/**
	 * Maps the clicked position back to the item's id for a ToolbarItemListener. The listener must
	 * not be null here, since isDismissOnMenuKey is called on it.
	 */
	public static PopupWindow showMenuPopup(View anchor, final List<MenuItem2> items, final ToolbarItemListener listener) {
		final Context context = anchor.getContext();
		OverflowAdapter adapter = new OverflowAdapter(context, items);

		ItemClickListener listener2;
		listener2 = new ItemClickListener() {
			@Override
			public void onItemClick(int position, View clickedView) {
				MenuItem2 item = items.get(position);
				notifyListener(listener, item.id, clickedView);
			}
		};
		return createPopup(anchor, adapter, listener.isDismissOnMenuKey(), listener2);
	}

	public static void populateToolbar(Context context, OverflowToolbar toolbar, int menuResId) {
		List<MenuItem2> items = MenuXmlParser.parseMenu(context, menuResId);
		addItems(toolbar, items);
	}

	protected static <T> void notifyListener(ToolbarItemListener listener, final int id, View clickedView) {
		if (listener != null) {
			listener.onItemClick(id, clickedView);
		}
	}

	/**
	 * Sends each item with the SHOW_AS_ACTION_ALWAYS bit set to the toolbar as a button and the
	 * rest to the overflow list, adding all buttons before any overflow item. The parser stores -1
	 * for a missing showAsAction, so such items have every bit set and land on the toolbar. An
	 * explicit 0 sends an item to the overflow.
	 */
	public static void addItems(OverflowToolbar toolbar, final List<MenuItem2> items) {
		List<MenuItem2> barItems = new ArrayList<MenuItem2>();
		List<MenuItem2> overflowItems = new ArrayList<MenuItem2>();

		for (final MenuItem2 item : items) {
			if (hasFlag(item.showAsAction, MenuItem.SHOW_AS_ACTION_ALWAYS)) {
				barItems.add(item);
			} else {
				overflowItems.add(item);
			}
		}

		for (MenuItem2 item : barItems) {
			toolbar.addItemView(item);
		}

		for (MenuItem2 item : overflowItems) {
			toolbar.addMenuItem(item);
		}
	}

	private static boolean hasFlag(int value, int flag) {
		return (value & flag) != 0;
	}

}
