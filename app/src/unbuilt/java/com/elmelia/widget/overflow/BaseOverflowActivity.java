/*
 * Shows a small popup menu beside a tapped widget control, filled with actions for that widget's
 * list. onCreate first relaunches itself once with a marker extra, then checks the intent, looks
 * up the list presenter and toggles its checked state through the subclass hooks. If the list is
 * already checked, opening the menu only clears that state and closes. Subclasses choose the menu
 * items and what "checked" means, and the chosen action goes back to the presenter through
 * actionListener. The window is pinned near the launch source bounds, closes on any outside touch,
 * and onStop clears the checked state again.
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
import com.jalnetor.commons.callbacks.SelectionCallback;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.filebrowser.util.StringResolver;
import com.elmelia.R;
import com.elmelia.widget.api.WidgetApi;
import com.elmelia.widget.list.presenter.ListWidgetPresenter;
import com.elmelia.widget.model.MenuState;
import com.elmelia.widget.model.WidgetAction;
import com.elmelia.widget.model.WidgetType;
import com.elmelia.widget.remote.WidgetListHelper;
import com.elmelia.widget.remote.WidgetTheme;
import com.elmelia.widget.remote.WidgetViewManager;

import java.util.List;

public abstract class BaseOverflowActivity extends MyActivity {
	final private String instanceSourceKey = "com.elmelia.widget.WIDGET_INSTANCE_SOURCE";

	private Rect anchorBounds;
	private int widgetId;
	private ListWidgetPresenter currentList;
	private WidgetTheme theme;
	private MenuState widgetSettings;
	private WidgetApi actionPolicy;

	/**
	 * Looks the presenter up again by widgetId at selection time instead of using currentList.
	 * selectAll closes the menu before the action is fired; other actions leave it open.
	 */
	private final SelectionCallback<WidgetAction> actionListener = new SelectionCallback<WidgetAction>() {

		@Override
		public void onSelect(WidgetAction action) {
			ListWidgetPresenter list = (ListWidgetPresenter) WidgetViewManager.findWidgetViewById(WidgetType.list,
					widgetId);
			if (list != null) {
				if (action == WidgetAction.selectAll) {
					finish();
				}
				list.fireToHost(action, BaseOverflowActivity.this);
			}
		}
	};

	private ToolbarOverflowAdapter setupListView(List<String> uids, ListView listView,
			SelectionCallback<WidgetAction> actionListener) {

		List<MenuItem2> items = createItems(uids);
		ToolbarOverflowAdapter adapter = new ToolbarOverflowAdapter(this, items, listView, actionListener,
				theme);

		// The width is measured from the adapter's rows first, because the height measurement
		// takes that width as input.
		int maxWidth = WidgetListHelper.measureOverflowWidth(this, adapter);
		int height = WidgetListHelper.measureListHeight(this, maxWidth, adapter, listView.getDividerHeight());

		listView.setDivider(new ColorDrawable(theme.getOverflowDividerColor()));
		listView.setDividerHeight(1);
		listView.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, height));

		return adapter;
	}

	/**
	 * Returns null, which makes onCreate finish, when no presenter is registered or when the list
	 * is already checked. In the second case it also unchecks the list, so opening the menu twice
	 * acts as a toggle. Otherwise it marks the list checked and returns its checked items, which
	 * may be an empty list.
	 */
	private List<String> loadItems(int widgetIdentifier) {
		currentList = (ListWidgetPresenter) WidgetViewManager.findWidgetViewById(WidgetType.list, widgetIdentifier);

		if (currentList == null) {
			return null;
		}

		if (isItemChecked(currentList)) {
			setItemsChecked(currentList, false);
			return null;
		}

		setItemsChecked(currentList, true);
		return currentList.getCheckedItems();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		View view = getWindow().getDecorView();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
		
		// The window is offset from the top-left of the launching view's bounds by 42 dp to the
		// right and 12 dp down, converted to pixels.
		params.gravity = Gravity.TOP | Gravity.LEFT;

		params.x = anchorBounds.left + DimensionUtils.dipToPx(42);
		params.y = anchorBounds.top + DimensionUtils.dipToPx(12);
		
		getWindowManager().updateViewLayout(view, params);
	}

	protected MenuItem2 createItem(int imageRes, int titleRes, WidgetAction action) {
		MenuItem2 item = new MenuItem2();

		item.iconRes = imageRes;
		item.title = StringResolver.resolve(titleRes);
		// The id holds the action's index so the adapter can rebuild the action with fromIndex.
		item.id = action.getIndex();

		return item;
	}
	
	protected ListWidgetPresenter getCurrentList() {
		return currentList;
	}

	protected abstract List<MenuItem2> createItems(List<String> uids);

	protected abstract void setItemsChecked(ListWidgetPresenter list, boolean checked);
	
	/**
	 * Fetches the WidgetApi lazily on first use. It reads currentList's account, which loadItems
	 * sets before createItems runs.
	 */
	protected boolean isActionAllowed(WidgetAction action) {
		if (actionPolicy == null) {
			actionPolicy = ServiceLocator.get(WidgetApi.class);
		}

		return actionPolicy.isActionApplicable(action, currentList.getAccount());
	}

	protected abstract boolean isItemChecked(ListWidgetPresenter list);
	
	protected MenuState getWidgetSettings() {
		return widgetSettings;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String isCreatedByOoverflow = "1";

		// Without the marker, the activity finishes and starts a copy of its own intent carrying
		// the marker and the exclude-from-recents flag. The copy passes this check and builds the
		// menu.
		if (!CommonHelpers.equalsNullable(intent.getStringExtra(instanceSourceKey), isCreatedByOoverflow)) {
			/*
			 * Relaunch once, marked as started by the overflow and kept out of recents.
			 */
			intent.putExtra(instanceSourceKey, isCreatedByOoverflow);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

			finish();
			startActivity(intent);
			return;
		}

		Window window = getWindow();
		// Not touch-modal lets touches outside the window reach whatever lies behind it. Watching
		// outside touches delivers them here as ACTION_OUTSIDE, which onTouchEvent uses to close
		// the menu.
		window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

		window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		setContentView(R.layout.widget_overflow_list);

		if (intent == null) {
			finish();
			return;
		}

		anchorBounds = intent.getSourceBounds();
		if (anchorBounds == null) {
			finish();
			return;
		}

		ListView listView = (ListView) CommonHelpers.findView(this, R.id.widget_list_overflow);
		if (listView == null) {
			finish();
			return;
		}

		widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

		if (widgetId == -1) {
			finish();
			return;
		}

		List<String> uids = loadItems(widgetId);

		if (uids == null) {
			finish();
			return;
		}

		widgetSettings = ServiceLocator.get(WidgetApi.class).getAccountInfo();
		theme = WidgetTheme.getInstance();

		ViewGroup group = (ViewGroup) CommonHelpers.findView(this, R.id.widget_overflow_group);
		group.setBackgroundColor(theme.getOverflowMenuColor());

		setupListView(uids, listView, actionListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// Clears the checked state set in loadItems whenever the menu stops, so the list does not
		// stay checked after the popup goes away.
		if (currentList != null) {
			setItemsChecked(currentList, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			finish();
			return true;
		}

		return super.onTouchEvent(event);
	}
}
