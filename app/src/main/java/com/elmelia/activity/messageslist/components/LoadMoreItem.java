/*
 * Builds the "load more" row at the foot of a message list. The row shows the page size saved in
 * Preferences, and a tap on the count opens a popup of the PAGE_SIZE_OPTIONS values and saves the
 * pick. A tap elsewhere on the row raises onLoadMore with the current count. Loading-progress
 * events from the ActivityHub show or hide the row's progress bar on the UI host. createView must
 * run before any count update, because it is what sets moreCountView.
 */
package com.elmelia.activity.messageslist.components;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnetor.activity.ActivityHub;
import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.overflow.OverflowPopup;
import com.jalnetor.commons.overflow.ToolbarItemListener;
import com.jalnetor.commons.utils.CoreUtils;
import com.elmelia.MailConstants;
import com.elmelia.R;
import com.elmelia.activity.messageslist.ItemTag;
import com.elmelia.activity.messageslist.ToggleState;
import com.elmelia.activity.messageslist.listeners.LoadingProgressListener;
import com.elmelia.checks.FolderNames;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.Preferences;
import com.elmelia.swipe.SwipeViews;

import java.util.List;

public class LoadMoreItem {
	private TextView moreCountView;
	private UiHost activity;
	private ActivityHub eventHub;
	private boolean loadMoreEnabled;

	private ProgressBar progressBar;
	private EventBus2 events = new EventBus2();

	/**
	 * Starts enabled only for a folder that FolderNames.isCandidate accepts and that is not
	 * flagged allMailOrDrafts. A combined inbox or a primary toggle state then turns it off
	 * regardless.
	 */
	public LoadMoreItem(UiHost activity, ActivityHub eventHub, String accountId, String path, boolean allMailOrDrafts, boolean forceOnlineMode, ToggleState toggleState) {
		this.activity = activity;
		this.eventHub = eventHub;

		if (allMailOrDrafts) {
			loadMoreEnabled = false;
		} else if (FolderNames.isCandidate(accountId, path, forceOnlineMode)) {
			loadMoreEnabled = true;
		} else {
			loadMoreEnabled = false;
		}

		if (AppHelper.isCombinedInbox(accountId)) {
			loadMoreEnabled = false;
		}

		if (toggleState.isPrimary()) {
			loadMoreEnabled = false;
		}

		subscribe();
	}

	private void showLoadMoreMenu(View root) {
		List<MenuItem2> items = CoreUtils.newArrayList();
		// Each option becomes an item whose id is the count itself, so onItemClick's itemId can be
		// saved directly; an option n gives id n and title "n".
		for (int count : MailConstants.PAGE_SIZE_OPTIONS) {
			MenuItem2 item = AppHelper.newMenuItem(count, "" + count);
			items.add(item);
		}

		showPopup(root, items, new ToolbarItemListener() {
			@Override
			public void onItemClick(int itemId, View view) {
				int clickedCount = itemId;
				setLoadMoreCount(clickedCount);
			}

			@Override
			public boolean isDismissOnMenuKey() {
				return false;
			}
		});

	}

	private void showPopup(View view, List<MenuItem2> items, ToolbarItemListener listener) {
		OverflowPopup.showMenuPopup(view, items, listener);
	}

	private void runOnUi(Runnable r) {
		activity.ui(r);
	}

	private void subscribe() {
		// Events can arrive before createView has run, which is why setProgressVisible checks
		// progressBar for null.
		eventHub.subscribe(events, new LoadingProgressListener() {
			@Override
			public void onLoadingChanged(final boolean visible) {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						setProgressVisible(visible);
					}
				});
			}
		});
	}

	private void updateCountText() {
		moreCountView.setText("" + getLoadMoreCount());
	}

	// -1 means no count was chosen yet; fall back to the first option.
	private int getLoadMoreCount() {
		Preferences preferences = Preferences.get();
		return preferences.loadMoreCount == -1 ? MailConstants.PAGE_SIZE_OPTIONS[0] : preferences.loadMoreCount;
	}

	public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
		View row = inflater.inflate(R.layout.messages_list_more_item, parent, false);
		View background = CoreUtils.findView(row, R.id.background_holder);
		TextView text = (TextView) CoreUtils.findView(row, R.id.text);
		View other = CoreUtils.findView(row, R.id.clickable);
		moreCountView = (TextView) CoreUtils.findView(row, R.id.spinner);

		ItemTag tag = new ItemTag();
		tag.checked = true;
		SwipeViews.setTag(row, tag);

		progressBar = (ProgressBar) row.findViewById(R.id.progress);

		updateCountText();
		// The bar starts hidden until a loading event says otherwise.
		setProgressVisible(false);

		int backgroundColor;
		int textColor;

		if (Preferences.isLightTheme()) {
			backgroundColor = 0xffe8e8e8;
			textColor = Color.BLACK;
		} else {
			// The dark theme uses the inverse of the same light grey, so both themes come from one
			// base colour.
			backgroundColor = AppHelper.invertColor(0xffe8e8e8);
			textColor = Color.WHITE;
		}

		background.setBackgroundColor(backgroundColor);
		moreCountView.setTextColor(textColor);
		text.setTextColor(textColor);

		moreCountView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadMoreMenu(v);
			}
		});
		other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is read at click time, so a size picked from the popup applies to the
				// next load.
				eventHub.raise(com.elmelia.activity.messageslist.events.OnLoadMoreListener.class).onLoadMore(getLoadMoreCount());
			}
		});
		return row;
	}

	protected void setLoadMoreCount(int count) {
		Preferences p = Preferences.get();
		p.loadMoreCount = count;
		// Saved so that later getLoadMoreCount calls read the pick instead of the -1 fallback.
		p.save();

		updateCountText();
	}

	protected void setProgressVisible(boolean visible) {
		// INVISIBLE keeps the bar's space in the layout, so the row doesn't shift when loading
		// starts or stops.
		int value = visible ? View.VISIBLE : View.INVISIBLE;
		// Any exception from the view is reported to Track and swallowed rather than reaching the
		// event's caller.
		try {
			if (progressBar != null) {
				progressBar.setVisibility(value);
			}
		} catch (Exception ex) {
			Track.it(ex);
		}
	}

	public boolean isLoadMoreEnabled() {
		return loadMoreEnabled;
	}
}
