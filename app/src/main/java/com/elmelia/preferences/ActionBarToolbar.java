/*
 * Manages a toolbar layout that is looked up by resource id and has a left and a right
 * LinearLayout. Buttons are always added to the right side, and ioSink is handed along so their
 * actions and any overflow menu choices reach the same listener. setOverflowMenu adds an overflow
 * button and stores the items. A click on that button, or an event on eventBus when overflow is
 * enabled, calls refreshOverflow, which opens a popup through ToolbarMenuCallback. Nothing can be
 * shown until setOverflowMenu has run with a non-empty list.
 */
package com.elmelia.preferences;

import android.view.View;
import android.widget.LinearLayout;

import com.jalnetor.commons.menu.MenuCallback;
import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.menu.PopupMenuHelper;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.R;
import com.elmelia.ToolbarActionListener;
import com.elmelia.ViewHelpers;
import com.elmelia.activity.MdActivity;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.eventing.EventBus2;

import java.util.List;

public class ActionBarToolbar {
	/**
	 * Private bus, bound to ToolbarRefreshCallback in subscribe only when overflowEnabled is true;
	 * otherwise nothing listens on it.
	 */
	private EventBus2 eventBus = new EventBus2();
	private MdActivity activity;
	/**
	 * Package-private because ToolbarMenuCallback reads this flag and ioSink directly.
	 */
	boolean overflowEnabled;
	ToolbarActionListener ioSink;
	private View rootView;
	private LinearLayout leftToolbar;
	private LinearLayout rightToolbar;
	private View overflowButton;
	/**
	 * Null until setOverflowMenu is called; refreshOverflow treats null or empty as nothing to
	 * show.
	 */
	private List<MenuItem2> menuItems;

	public ActionBarToolbar(MdActivity activity, int resid, boolean overflowEnabled, ToolbarActionListener ioSink) {
		this.activity = activity;
		this.overflowEnabled = overflowEnabled;
		this.ioSink = ioSink;
		rootView = CollectionUtils.findView(activity, resid);
		leftToolbar = (LinearLayout) CollectionUtils.findViewIn(rootView, R.id.toolbar_left);
		rightToolbar = (LinearLayout) CollectionUtils.findViewIn(rootView, R.id.toolbar_right);

		// Runs last, so that overflowEnabled is already set when the binding is decided.
		subscribe();
	}

	private void subscribe() {
		if (overflowEnabled) {
			activity.getEventBinder().bind(eventBus, new ToolbarRefreshCallback(this));
		}
	}

	public View addToolbarButton(int resid, String label, int cameId) {
		return ViewHelpers.addToolbarButtonWithActions(rightToolbar, resid, label, cameId, ioSink);
	}

	public View addToolbarButtonById(int resid) {
		return ViewHelpers.addToolbarButton(rightToolbar, resid);
	}

	/**
	 * Every call adds another button to the right toolbar, so calling it twice leaves two buttons
	 * and only the newer one is kept in overflowButton.
	 */
	public void setOverflowMenu(List<MenuItem2> menuItems) {
		overflowButton = addToolbarButtonById(R.drawable.toolbar_overflow_dark);
		this.menuItems = menuItems;

		overflowButton.setOnClickListener(new OverflowClickListener(this));
	}

	/**
	 * Returns silently if no overflow button exists yet or the list is null or empty; otherwise it
	 * shows the popup anchored to the button, with a new callback each time.
	 */
	protected void refreshOverflow() {
		if (overflowButton == null)
			return;
		if (CollectionUtils.isNullOrEmpty(menuItems))
			return;

		showOverflow(overflowButton, menuItems);
	}

	private void showOverflow(View owner, List<MenuItem2> menu) {
		MenuCallback callback = new ToolbarMenuCallback(this);

		showMenu(owner, menu, callback);
	}

	private void showMenu(View owner, List<MenuItem2> menu, MenuCallback callback) {
		PopupMenuHelper.show(owner, menu, callback);
	}

	public void show() {
		CommonHelper.showViews(new View[]{rootView});
	}

	public void hide() {
		CommonHelper.hideViews(new View[]{rootView});
	}

	/**
	 * Empties both sides; rootView itself stays and keeps its visibility.
	 */
	public void clearToolbars() {
		leftToolbar.removeAllViews();
		rightToolbar.removeAllViews();
	}

	public boolean isShown() {
		return CommonHelper.isVisible(rootView);
	}

	public void setBackground(int color) {
		rootView.setBackgroundColor(color);
	}
}
