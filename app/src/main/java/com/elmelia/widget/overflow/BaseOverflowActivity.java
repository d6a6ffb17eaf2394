/*
 * Shows a small popup menu of actions placed beside a home-screen widget's list. The first launch
 * only restarts itself with a marker extra. The relaunched instance reads the widget id and the
 * tapped bounds, then toggles the list's selected state through the subclass hooks. It builds rows
 * with buildItems and hands them to OverflowAdapter, whose clicks reach OverflowActionListener.
 * Opening the menu while the list is already selected clears that state and finishes instead of
 * showing the menu, and onStop clears it again.
 */
package com.elmelia.widget.overflow;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.commons.callbacks.Callback;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.TextSizes;
import com.jalnetor.filebrowser.util.StringResolver;
import com.elmelia.widget.api.WidgetController;
import com.elmelia.widget.list.items.WidgetListController;
import com.elmelia.widget.manager.WidgetThemeColors;
import com.elmelia.widget.manager.WidgetUtils;
import com.elmelia.widget.manager.WidgetViewManager;
import com.elmelia.widget.model.WidgetAction;
import com.elmelia.widget.model.WidgetMenuSettings;
import com.elmelia.widget.model.WidgetType;
import com.elmelia.ViewIds;
import com.elmelia.resources.Layouts;

import java.util.List;

public abstract class BaseOverflowActivity extends MyActivity {

	private WidgetMenuSettings settings;
	/**
	 * Package-private so OverflowActionListener can look up the list controller; -1 means the
	 * launch intent carried no widget id.
	 */
	int appWidgetId;
	private Rect sourceBounds;
	/**
	 * Created in the constructor with this activity, so every click callback reads this instance's
	 * appWidgetId.
	 */
	private final Callback<WidgetAction> listener;
	private WidgetController actionChecker;
	private WidgetListController currentList;
	/**
	 * Marker extra whose value "1" tells onCreate that this is the relaunched instance, which
	 * should show the menu.
	 */
	private final String instanceSourceKey = "com.elmelia.widget.WIDGET_INSTANCE_SOURCE";
	private WidgetThemeColors theme;

	public BaseOverflowActivity() {
		listener = new OverflowActionListener(this);
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);

		Intent intent = getIntent();
		// Only the relaunched instance, which carries the marker, builds the window; the first
		// launch takes the else branch.
		if (CollectionUtils.areEqual(intent.getStringExtra(instanceSourceKey), "1")) {
			Window window = getWindow();
			// Not-touch-modal lets touches outside the popup reach the screen behind it, and
			// watch-outside-touch sends an outside event to onTouchEvent so the menu can close.
			window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
			setContentView(Layouts.widget_overflow_list);

			if (intent != null) {
				// Bounds of the tapped widget view; onAttachedToWindow positions the popup from
				// them.
				sourceBounds = intent.getSourceBounds();

				if (sourceBounds != null) {
					ListView list = (ListView) CollectionUtils.findView(this, ViewIds.widget_list_overflow);
					if (list != null) {
						appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

						if (appWidgetId != -1) {
							// Null when no list controller exists for this widget or when the list
							// was already selected; either way the activity finishes below.
							List<String> checks = loadItems(appWidgetId);
							if (checks != null) {
								settings = ServiceLocator.get(WidgetController.class).getWidgetSettings();
								theme = WidgetThemeColors.getInstance();

								ViewGroup group = (ViewGroup) CollectionUtils.findView(this, ViewIds.widget_overflow_group);
								int overflowMenuColor = theme.overflowMenuColor();
								group.setBackgroundColor(overflowMenuColor);

								// Reached only when every lookup succeeded; any null on the way
								// drops through to finish().
								setupAdapter(checks, list, listener);
								return;
							}
						}
					}
				}
			}

			// fall through
			finish();
		} else {
			// Relaunch once with a marker extra; the relaunched instance shows the menu.
			//
			intent.putExtra(instanceSourceKey, "1");
			// The popup instance is kept out of the recent-apps list.
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			// This instance finishes before it starts the marked copy, so only the copy remains,
			// and the marker sends the copy down the first branch instead of relaunching again.
			finish();
			startActivity(intent);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		View decorView = getWindow().getDecorView();
		WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) decorView.getLayoutParams();

		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// Places the popup's top-left corner 42dp right of and 12dp below the tapped widget's
		// top-left corner, using the bounds saved in onCreate.
		layoutParams.x = sourceBounds.left + TextSizes.dipToPx(42);
		layoutParams.y = sourceBounds.top + TextSizes.dipToPx(12);
		getWindowManager().updateViewLayout(decorView, layoutParams);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// close the menu on a touch outside of it
		if (4 == event.getAction()) {
			// Outside events arrive only because onCreate set FLAG_WATCH_OUTSIDE_TOUCH; returning
			// true keeps them from the superclass.
			finish();
			return true;
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (currentList != null) {
			// Undoes the selected state set in loadItems, so the widget list leaves that state
			// whenever the menu stops, however it was closed.
			setSelected(currentList, false);
		}
	}

	protected ToolbarItem createItem(int icon, int title, WidgetAction action) {
		ToolbarItem item = new ToolbarItem();
		item.icon = icon;
		item.title = StringResolver.getString(title);
		// The id carries the action's index; ItemActionMapper turns it back into the action, so
		// two items built for the same action share an id.
		item.id = action.getIndex();
		return item;
	}

	protected WidgetListController getCurrentList() {
		return currentList;
	}

	protected WidgetMenuSettings getSettings() {
		return settings;
	}

	protected boolean isActionAvailable(WidgetAction action) {
		// Resolved on first use and cached; currentList must already be set, which holds because
		// buildItems runs only after loadItems succeeds.
		if (actionChecker == null) {
			actionChecker = ServiceLocator.get(WidgetController.class);
		}

		return actionChecker.canApplyAction(action, currentList.getAccountName());
	}

	protected abstract List<ToolbarItem> buildItems(List<String> items);

	protected abstract void setSelected(WidgetListController listController, boolean isSelected);

	protected abstract boolean isSelected(WidgetListController listController);

	/**
	 * Works as a toggle: an already-selected list is reset and yields null, closing the menu;
	 * otherwise the list is marked selected and its checked items are returned, which may be an
	 * empty list.
	 */
	private List<String> loadItems(int appWidgetId) {
		currentList = (WidgetListController) WidgetViewManager.findViewById(WidgetType.list, appWidgetId);

		if (currentList == null) {
			return null;
		}

		if (isSelected(currentList)) {
			setSelected(currentList, false);
			return null;
		}

		setSelected(currentList, true);
		return currentList.getCheckedItems();
	}

	private OverflowAdapter setupAdapter(List<String> items, ListView list,
			Callback<WidgetAction> listener) {
		List<ToolbarItem> toolbarItems = buildItems(items);

		OverflowAdapter adapter = new OverflowAdapter(this, toolbarItems, list, listener, theme);

		// Measured before the divider is replaced, using the list's current divider height; the
		// result fixes the list's size so the popup wraps its rows.
		int width = WidgetUtils.measureAdapterWidth(this, adapter);
		int height = WidgetUtils.measureAdapterHeight(this, width, adapter, list.getDividerHeight());

		list.setDivider(new ColorDrawable(theme.overflowDividerColor()));
		list.setDividerHeight(1);
		list.setLayoutParams(new LinearLayout.LayoutParams(width, height));

		return adapter;
	}

}
