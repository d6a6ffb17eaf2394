/*
 * Builds and manages the "load more" footer row of the messages list. The constructor decides once
 * whether the footer is enabled and subscribes a visibility listener whose events show or hide the
 * progress bar through the UI runner. createView inflates the row and wires two handlers: the
 * spinner label opens a popup of AppConstants.PAGE_SIZES, and the row click reports the current
 * count to the host's CountListener. The chosen count lives in Preferences, so getLoadMoreCount
 * reads it again on each call. refreshCountText needs spinner, so setLoadMoreCount is only safe
 * after createView.
 */
package com.elmelia.activity.messageslist.listfooters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnetor.activity.EventsHost;
import com.jalnetor.activity.UiRunner;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.menu.MenuCallback;
import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.menu.PopupMenuHelper;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.AppConstants;
import com.elmelia.R;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.messageslist.RowTag;
import com.elmelia.activity.messageslist.SearchFilterState;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.FolderNames;
import com.elmelia.preferences.Preferences;

import java.util.List;

public class LoadMoreFooter {
	private EventBus2 events = new EventBus2();

	private boolean enabled;
	private UiRunner activity;
	private ProgressBar progressBar;
	private TextView spinner;
	EventsHost host;

	public LoadMoreFooter(UiRunner activity, EventsHost host,
			String accountIdAsKey, String folderName, boolean isCombinedInbox,
			boolean isOfflineSearch, SearchFilterState state) {
		super();

		this.activity = activity;
		this.host = host;

		// Later checks can only turn the flag off. The footer is enabled only for an offline
		// folder outside the combined inbox with no active filter; for example, an offline folder
		// with an active filter ends as false.
		if (isCombinedInbox) {
			enabled = false;
		} else if (FolderNames.isOffline(accountIdAsKey, folderName, isOfflineSearch)) {
			enabled = true;
		} else {
			enabled = false;
		}
		if (CommonHelper.isCombinedInbox(accountIdAsKey)) {
			enabled = false;
		}
		if (state.isActive()) {
			enabled = false;
		}

		// Runs last, after enabled is settled, so visibility events reach setProgressVisible
		// through LoadMoreVisibilityListener.
		subscribe();
	}

	private void subscribe() {
		host.subscribe(events, new LoadMoreVisibilityListener(this));
	}

	public boolean isEnabled() {
		return enabled;
	}

	protected void setProgressVisible(boolean visible) {
		try {
			// progressBar stays null until createView runs, so visibility events that arrive
			// earlier are ignored.
			if (progressBar != null) {
				progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE); // HIDDEN
			}
		} catch (Exception ex) {
			Track.it(ex);
		}
	}

	/**
	 * Lets the visibility listener move progress-bar changes onto the activity's UI runner.
	 */
	void post(Runnable r) {
		activity.post(r);
	}

	public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
		View view = inflater.inflate(R.layout.messages_list_more_item, parent, false);
		View backgroundHolder = CollectionUtils.findView(view, R.id.background_holder);
		TextView text = (TextView) CollectionUtils.findView(view, R.id.text);
		View clickable = CollectionUtils.findView(view, R.id.clickable);
		spinner = (TextView) CollectionUtils.findView(view, R.id.spinner);
		RowTag rowTag = new RowTag();
		rowTag.checked = true;
		com.elmelia.swipe.SwipeUtils.setRowTag(view, rowTag);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		// Must follow the spinner assignment above, because refreshCountText writes into it.
		refreshCountText();

		// The progress bar starts hidden until a visibility event shows it.
		setProgressVisible(false);

		// A dark theme keeps this background with black text; otherwise the background goes
		// through invertMask and the text is white.
		int bgColor = 0xffe8e8e8;
		int fgColor = 0;
		if (ThemeHelper.isDarkTheme()) {
			fgColor = 0xff000000;
		} else {
			bgColor = CommonHelper.invertMask(bgColor);
			fgColor = 0xffffffff;
		}

		backgroundHolder.setBackgroundColor(bgColor);
		spinner.setTextColor(fgColor);
		text.setTextColor(fgColor);

		spinner.setOnClickListener(new SpinnerClickListener(this));

		clickable.setOnClickListener(new LoadMoreClickListener(this));

		return view;
	}

	void showCountMenu(View v) {
		List<MenuItem2> items = CollectionUtils.newList();

		// Adds one menu entry per configured page size, with the number as its label.
		for (int count : AppConstants.PAGE_SIZES) {
			MenuItem2 item = CommonHelper.createItem(count, "" + count);
			items.add(item);
		}

		showPopup(v, items, new LoadMoreCountCallback(this));
	}

	/**
	 * Saves the choice, then updates the label from the stored value, so the label matches what
	 * getLoadMoreCount returns.
	 */
	protected void setLoadMoreCount(int count) {
		Preferences preferences = Preferences.load();
		preferences.loadMoreCount = count;
		preferences.save();

		refreshCountText();
	}

	private void refreshCountText() {
		spinner.setText("" + getLoadMoreCount());
	}

	final int getLoadMoreCount() {
		Preferences preferences = Preferences.load();
		// -1 means no saved choice and falls back to PAGE_SIZES[0]; any other stored value,
		// including 0, is returned unchanged.
		int count = preferences.loadMoreCount == -1 ? AppConstants.PAGE_SIZES[0] : preferences.loadMoreCount;
		return count;
	}

	private void showPopup(View anchor, List<MenuItem2> items, MenuCallback callback) {
		PopupMenuHelper.show(anchor, items, callback);
	}

}
