/*
 * Holds the shared, mutable state of a messages list screen in public fields that the adapter,
 * fragment and helpers read and write. MessagesAdapter writes adsEnabled and compares positions
 * against syncLimit, while SwipeStateObserver marks pullTracker.
 */
package com.elmelia.activity.messageslist;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.jalnetor.ads.AdsControlling;
import com.elmelia.HostCallbacks;
import com.elmelia.EventSource;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.listhelpers.ActionHelper;
import com.elmelia.listhelpers.ListSelectionHelper;
import com.elmelia.listhelpers.PullTracker;
import com.elmelia.ui.swipe.SwipeObserver;

public class MessagesListState {
	public String folderName;
	public ListView listView;
	public Activity activity;
	public PullTracker pullTracker = new PullTracker();
	public SwipeObserver swipeAdapter;
	public Object pendingResult;

	/**
	 * Defines which row will show ads
	 */
	public int syncLimit;

	/**
	 * Defines whether ads are enabled
	 */
	public boolean adsEnabled;

	public ListSelectionHelper listSelectionHelper;
	public ActionHelper actionHelper;
	public MessagesStatus headerBinder;
	public HostCallbacks host;
	public MessageSelection snapshot;
	public boolean hasSwipe;
	public AdsControlling ads;
	public EventSource navigator;
	public DrawerLayout drawer;

	/**
	 * syncLimit starts at CommonHelper's native ad row index, before any adapter reads it.
	 */
	public MessagesListState() {
		this.syncLimit = CommonHelper.getNativeAdRowIndex();
	}
}
