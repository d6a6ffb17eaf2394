/*
 * Rebinds list rows next to a reported position. The constructor registers a PrefetchListener with
 * the activity bus, and each position it receives leads to prefetchAround. That method looks up
 * the two list children after the position and, where a view is found, rebinds it through the
 * adapter.
 */
package com.elmelia.activity.messageslist;

import android.view.View;
import android.widget.ListView;

import com.elmelia.ListViewUtils;
import com.elmelia.eventing.EventBus2;

public class ListPrefetcher {
	private MessageListAdapter adapter;
	private ListView listView;
	private com.jalnetor.activity.ActivityBus activity;
	private EventBus2 eventSource = new EventBus2();

	public ListPrefetcher(com.jalnetor.activity.ActivityBus activity, ListView listView, MessageListAdapter adapter) {
		this.activity = activity;
		this.listView = listView;
		this.adapter = adapter;
		subscribeEvents();
	}

	private void subscribeEvents() {
		activity.subscribe(eventSource, new PrefetchListener(this));
	}

	/**
	 * For position 5 it looks up children 6 and 7.
	 */
	protected void prefetchAround(int position) {
		int next = MessageCopier.nextIndex(position);
		prefetchRow(next);
		prefetchRow(next + 1);
	}

	private void prefetchRow(int position) {
		View view = ListViewUtils.getVisibleChild(listView, position);
		if (view != null) {
			MessageRowTag tag = (MessageRowTag) view.getTag();
			if (tag != null) {
				// Views with no tag, or with a tag marked disabled, are left as they are.
				if (!tag.disabled) {
					// The adapter position is one less than the lookup position, so looking up 6
					// binds adapter row 5.
					int relativePosition = MessageCopier.previousIndex(position);
					adapter.bindRow(relativePosition, view);
				}
			}
		}
	}
}
