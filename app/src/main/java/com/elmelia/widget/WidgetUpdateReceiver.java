package com.elmelia.widget;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.eventing.EventBus2;
import com.elmelia.widget.api.ScreenOnListener;
import com.elmelia.widget.api.WidgetController;
import com.elmelia.widget.api.WidgetInvalidator;
import com.elmelia.widget.list.items.WidgetListController;
import com.elmelia.widget.manager.WidgetViewManager;
import com.elmelia.widget.model.WidgetAccount;
import com.elmelia.widget.model.WidgetType;
import com.elmelia.widget.view.WidgetBase;

import java.util.List;

/**
 * Made once when the widget views are first needed (WidgetViewManager.ensureInstances): it hears
 * the host's invalidations and the screen turning on, and redraws the widgets concerned with the
 * host's current messages and counts.
 */
public class WidgetUpdateReceiver implements WidgetInvalidator, ScreenOnListener {
	private final EventBus2 subscriptions = new EventBus2();

	public WidgetUpdateReceiver() {
		ServiceLocator.get(EventDispatcher.class).subscribe(subscriptions, this);
	}

	/** The widgets of the account and those of the combined inbox are redrawn. */
	@Override
	public void invalidate(String account) {
		redraw(account);
	}

	@Override
	public void onScreenOn() {
		redraw(null);
	}

	/**
	 * One redraw at a time: the events come on the app's workers, and a redraw that read the store
	 * before a change must not land after one that read it after.
	 */
	private synchronized void redraw(String account) {
		WidgetController controller = ServiceLocator.get(WidgetController.class);
		List<WidgetAccount> entries = controller.getWidgetEntries(null);
		List<WidgetBase> views = WidgetViewManager.getViewList(WidgetType.all);
		for (WidgetBase view : views) {
			String name = view.getAccountName();
			if (account != null && !CollectionUtils.areEqual((Object) account, (Object) name)
					&& !WidgetViewManager.isCombinedInbox(name)) {
				continue;
			}
			if (view instanceof WidgetListController) {
				((WidgetListController) view).setMessages(controller.getWidgetsFor(name));
			}
			WidgetViewManager.updateViewCount(view, entries);
		}
	}
}
