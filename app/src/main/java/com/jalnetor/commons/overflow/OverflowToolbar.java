/*
 * Fills a LinearLayout in an activity with themed image buttons for menu items, plus one overflow
 * button that opens a popup of the remaining items. Buttons forward clicks to a
 * ToolbarItemListener, or open a popup of the item's subitems when it has any. All theme lookups
 * go through the myToolbarStyle attribute of the activity's theme.
 */
package com.jalnetor.commons.overflow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalnetor.R;
import com.jalnetor.commons.utils.DrawableUtils;
import com.jalnetor.commons.utils.LongClickToasts;
import com.jalnetor.commons.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class OverflowToolbar {

	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Holds the items shown in the overflow popup, not the ones on the bar.
	 */
	private List<MenuItem2> items = new ArrayList<MenuItem2>();
	private int overflowIcon;
	private ToolbarItemListener listener;
	private LinearLayout container;

	public OverflowToolbar(Activity context, int toolbarId) {
		this(context, toolbarId, -1);
	}

	/**
	 * A moreButtonIcon of -1 selects the theme's toolbarOverflowIcon. toolbarId must name a
	 * LinearLayout in the activity's current layout.
	 */
	public OverflowToolbar(Activity context, int toolbarId, int moreButtonIcon) {
		activity = context;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		container = (LinearLayout) activity.findViewById(toolbarId);
		overflowIcon = moreButtonIcon == -1 ? ThemeUtils.getResourceIdAttr(getTheme(), R.attr.myToolbarStyle, R.attr.toolbarOverflowIcon) : moreButtonIcon;
		container.setBackgroundDrawable(ThemeUtils.getDrawableAttr(getTheme(), R.attr.myToolbarStyle, android.R.attr.background));
	}

	/**
	 * original must be a BitmapDrawable, given the cast. The icon is bounded to
	 * toolbarItemIconWidth by toolbarHeight, centred, wrapped by
	 * DrawableUtils.createDisabledSelector and set as the left compound drawable. Padding and
	 * minimum widths are zeroed so the button is only as wide as its content.
	 */
	private Button createButton(Context context, Drawable original, CharSequence title) {
		Button btn = new Button(context);

		btn.setBackgroundDrawable(getItemBackground());

		int h = (int) ThemeUtils.getDimensionOrDefault(getTheme(), R.attr.myToolbarStyle, R.attr.toolbarHeight);
		int w = (int) ThemeUtils.getDimensionOrDefault(getTheme(), R.attr.myToolbarStyle, R.attr.toolbarItemIconWidth);

		BitmapDrawable drawable = (BitmapDrawable) original;
		drawable.setBounds(0, 0, w, h);
		drawable.setGravity(Gravity.CENTER);

		Drawable selector = DrawableUtils.createDisabledSelector(drawable);
		selector.setBounds(0, 0, w, h);

		btn.setCompoundDrawables(selector, null, null, null);
		btn.setSingleLine(true);
		btn.setGravity(Gravity.CENTER_VERTICAL);

		LongClickToasts.setLongClickText(btn, title);

		btn.setPadding(0, 0, 0, 0);
		btn.setMinWidth(0);
		btn.setMinimumWidth(0);

		return btn;
	}

	private View createItemView(final MenuItem2 item) {
		// iconRes must name a bitmap drawable. Each view is added to the container as soon as it
		// is created, so buttons appear in call order.
		Drawable icon = activity.getResources().getDrawable(item.iconRes);
		final Button btn = createButton(activity, icon, item.title);
		btn.setId(item.id);
		btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		container.addView(btn);

		// The overflow button gets its click handler from addOverflowButton instead.
		if (item.id != R.id.overflow) {
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An item with subitems opens a popup of them; any other item reports its id.
					if (item.subItems != null) {
						showPopupMenu(btn, item.subItems);
					} else {
						notifyItemSelected(item.id);
					}
				}
			});
		}

		return btn;
	}

	private void addOverflowButton() {
		MenuItem2 moreItem = new MenuItem2();
		moreItem.id = R.id.overflow;
		moreItem.iconRes = overflowIcon;

		final View button = addItemView(moreItem);

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOverflow(button);
			}
		});
	}

	private Resources.Theme getTheme() {
		return activity.getTheme();
	}

	protected Drawable getItemBackground() {
		return ThemeUtils.getDrawableAttr(getTheme(), R.attr.myToolbarStyle, R.attr.toolbarItemBackground);
	}

	public void setListener(ToolbarItemListener listener) {
		this.listener = listener;
	}

	protected void notifyItemSelected(int id) {
		if (listener != null) {
			// The clicked view is passed as null.
			listener.onItemClick(id, null);
		}
	}

	protected void showOverflow(View anchor) {
		showPopup(anchor, items);
	}

	protected void showPopupMenu(View anchor, List<MenuItem2> items) {
		showPopup(anchor, items);
	}

	public void showPopup(View anchor, List<MenuItem2> items) {
		OverflowPopup.showMenuPopup(anchor, items, listener);
	}

	public void addMenuItem(MenuItem2 item) {
		// The first overflow item also creates the overflow button, once, at the container's
		// current end. Later items are only stored for the popup.
		if (items.size() == 0) {
			addOverflowButton();
		}

		items.add(item);
	}

	public View findItemView(int menuItemId) {
		return container.findViewById(menuItemId);
	}

	public View addItemView(MenuItem2 item) {
		return createItemView(item);
	}

	public void clear() {
		// Removes views only. items keeps its entries, so a following addMenuItem finds it
		// non-empty and adds no overflow button.
		container.removeAllViews();
	}

}
