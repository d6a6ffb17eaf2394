/*
 * Refreshes list rows after a swipe: each OnSwipeListener event updates the row at that index and
 * the one after it. Data indexes are shifted to list positions that count ads before a visible
 * view is looked up.
 */
package com.elmelia.activity.messageslist;

import android.view.View;
import android.widget.ListView;

import com.jalnetor.activity.ActivityHub;
import com.elmelia.ListViewUtils;
import com.elmelia.eventing.EventBus2;
import com.elmelia.swipe.SwipeManager;
import com.elmelia.swipe.SwipeViews;

public class SwipeRowController {
	private ActivityHub activityHost;
	private ListView listView;
	private MessageListAdapter listAdapter;
	private final SwipeManager swipeHelper;
	private ListState listModel;
	private EventBus2 events = new EventBus2();

	public SwipeRowController(ActivityHub activityHost, ListView listView, MessageListAdapter listAdapter,
			SwipeManager swipeHelper, ListState listModel) {
		this.activityHost = activityHost;
		this.listView = listView;
		this.listAdapter = listAdapter;
		this.swipeHelper = swipeHelper;
		this.listModel = listModel;

		subscribe();
	}

	private void subscribe() {
		activityHost.subscribe(events, new OnSwipeListener() {
			@Override
			public void onSwipe(int index) {
				onSwiped(index);
			}
		});
	}


	private AdsListController getItems() {
		return listModel.layoutManager;
	}

	/**
	 * index is a data position; getPositionWithAds shifts it so the right visible child is found,
	 * while bindView still gets the unshifted index. Rows off screen, untagged or checked are left
	 * alone.
	 */
	private void revealRow(int index) {
		int indexWithAds = getItems().getPositionWithAds(index);

		View view = ListViewUtils.getVisibleChild(listView, indexWithAds);
		if (view == null) {
			return;
		}

		ItemTag tag = (ItemTag) SwipeViews.getTag(view);
		if (tag == null) {
			return;
		}

		if (tag.checked) {
			return;
		}

		// Ad rows get autoCollapse true and are never rebound with message data.
		boolean doAutoCollapse = tag.isAd();
		swipeHelper.updateRow(view, indexWithAds, doAutoCollapse);

		if (!doAutoCollapse) {
			listAdapter.bindView(index, view);
		}
	}

	protected void onSwiped(int index) {
		revealRow(index);
		revealRow(index + 1);
	}

}
