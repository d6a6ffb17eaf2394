/*
 * Drives a ListView of PreferenceItem rows as a stack of screens. Each pushed screen keeps its
 * full item list in a ScrollState, while only visible items reach the adapter, so click positions
 * index the filtered list. Pushing records the current scroll position and title on the previous
 * state, and popScreen drops the top state and restores the one below. attach must run before any
 * push, since it sets the activity, adapter and list view those methods use, and it subscribes a
 * callback that reloads the current items.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.TextItemAdapter;
import com.elmelia.eventing.EventBus2;

import java.util.List;

public class PreferenceListController {
	private Activity activity;
	/**
	 * Navigation stack; the last entry is the screen on display, and popScreen never removes the
	 * first.
	 */
	private List<ScrollState> history = CommonHelpers.newArrayList();

	private TextItemAdapter adapter;
	private List<PreferenceItem> allItems;
	/**
	 * Items of allItems with visible set, in the same order; list positions refer to this list.
	 */
	private List<PreferenceItem> visibleItems;

	private com.jalnetor.commons.events.EventBus subscriber = CommonHelpers.getServiceLocator();
	private EventBus2 eventBus = CommonHelpers.newEventBus();
	private ListView listView;

	private void applyItems(List<PreferenceItem> items) {
		// A null list shows an empty screen instead of failing in the filter loop.
		if (items == null) {
			items = CommonHelpers.newArrayList();
		}

		allItems = items;
		visibleItems = filterVisible(items);
		adapter.setItems((List) CommonHelpers.cast(visibleItems));
	}

	private List<PreferenceItem> filterVisible(List<PreferenceItem> items) {
		List<PreferenceItem> result = CommonHelpers.newArrayList();

		for (PreferenceItem item : items) {
			if (item.isVisible()) {
				result.add(item);
			}
		}

		return result;
	}

	private void subscribe() {
		subscriber.subscribe(eventBus, new ActionCallback() {
			@Override
			public void onAction() {
				// Refilters the same item list, so an item that was hidden or shown appears or
				// disappears without pushing a screen.
				reload();
			}
		});
	}

	protected void reload() {
		applyItems(allItems);
	}

	protected void onItemClicked(int position) {
		PreferenceItem t = visibleItems.get(position);
		t.performClick();
	}

	public void attach(Activity activity, ListView listView) {
		this.activity = activity;
		adapter = PreferenceViews.createAdapter(activity);
		this.listView = listView;
		this.listView.setAdapter(adapter);
		this.listView.setDivider(null);
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				onItemClicked(position);
			}
		});
		subscribe();
	}

	public void pushItems(List<PreferenceItem> items) {
		pushScreen(items, activity.getTitle());
	}

	/**
	 * Collects the rows that follow the item tagged on header, stopping at the next TYPE_ITEM, and
	 * shows them under the header's title. For example, items [A, x, y, B, z] with a header tagged
	 * A give [x, y]. If no item matches, i ends at n and the screen is empty.
	 */
	public void pushSubItems(List<PreferenceItem> items, PreferenceItem header) {
		List<PreferenceItem> result = CommonHelpers.newArrayList();
		int n = CommonHelpers.sizeOf(items);

		int i;

		// Search for header.
		for (i = 0; i < n; ++i) {
			PreferenceItem t = items.get(i);
			// Compared by identity, since cloneItems tags each header with the very item it
			// copied.
			if (t == header.getTag()) {
				break;
			}
		}

		// Copy from header until other header.
		for (++i; i < n; ++i) {
			PreferenceItem t = items.get(i);
			if (t.getType() == PreferenceItem.TYPE_ITEM) {
				break;
			}
			result.add(t);
		}

		pushScreen(result, header.getTitle());
	}

	public void pushScreen(List<PreferenceItem> items, CharSequence title) {
		ScrollState screenState;

		screenState = CommonHelpers.lastOrNull(history);
		if (screenState != null) {
			screenState.firstVisiblePosition = listView.getFirstVisiblePosition();
			// Requires at least one laid-out row, since getChildAt(0) is null when the list shows
			// none.
			screenState.offset = listView.getChildAt(0).getTop();
			screenState.title = activity.getTitle();
		}

		// Its scroll fields are filled only when another screen is pushed on top of it.
		screenState = new ScrollState();
		screenState.items = items;
		history.add(screenState);

		applyItems(items);
		listView.setSelectionFromTop(0, 0);
		activity.setTitle(title);
	}

	/**
	 * Builds a top menu with one entry per TYPE_ITEM, leaving other rows out. Each entry is typed
	 * as a header, copies the item's text, icons and flags, and keeps the item as its tag. Without
	 * its own click handler, tapping it opens that item's rows through pushSubItems.
	 */
	public void cloneItems(final List<PreferenceItem> items) {

		PreferenceListBuilder builder = new PreferenceListBuilder(activity);
		for (PreferenceItem t : items) {
			if (t.getType() == PreferenceItem.TYPE_ITEM) {
				final PreferenceItem newItem = builder.addHeader(t.getTitle());
				newItem.setSummary(CommonHelpers.stringOf((Object) t.getSummary()));
				newItem.setIcon(t.icon);
				newItem.setIconResId(t.iconResId);
				newItem.setTag(t);
				newItem.enabled = t.enabled;
				newItem.visible = t.visible;

				PreferenceCallback callback = t.getClickHandler();
				if(callback == null) {
					callback = new PreferenceCallback() {
						@Override
						public void onPreferenceSelected(PreferenceItem preference) {
							pushSubItems(items, newItem);
							CommonHelpers.jumpSelectorToCurrentState(listView);
						}
					};
				}
				newItem.setClickHandler(callback);
			}
		}

		pushItems(builder.getItems());
	}

	public boolean popScreen() {
		boolean result = true;

		// The first screen is never popped; false tells the caller to handle back itself.
		if (CommonHelpers.sizeOf(history) > 1) {
			restoreScrollState();
		} else {
			result = false;
		}

		return result;
	}

	private void restoreScrollState() {
		CommonHelpers.removeLast(history);

		// Restore previous screen.

		ScrollState screenState = CommonHelpers.lastOrNull(history);
		applyItems(screenState.items);
		listView.setSelectionFromTop(screenState.firstVisiblePosition, screenState.offset);

		activity.setTitle(screenState.title);
	}

	private static class ScrollState {
		public List<PreferenceItem> items;
		public int firstVisiblePosition;
		public int offset;
		public CharSequence title;
	}

	/**
	 * Only redraws rows with their current fields; visibility changes need a reload to refilter.
	 */
	public void refresh() {
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

}
