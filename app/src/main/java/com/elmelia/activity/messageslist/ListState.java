/*
 * Public fields through which the messages-list parts share one set of objects. The adapter in
 * this document writes avatarLoader and isDisplayingSyncTime and reads adsControl, adModeHolder,
 * syncTimeHolder and accountEmail. The item binder reads hostContext, accountHost, avatarLoader
 * and isDisplayingSyncTime. Whether native ads show depends on adsControl and adModeHolder
 * together.
 */
package com.elmelia.activity.messageslist;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.jalnetor.ads.AdMode;
import com.jalnetor.ads.AdsControlling;
import com.elmelia.EventHandler;
import com.elmelia.ObservableValue2;
import com.elmelia.VisibilityController;
import com.elmelia.helpers.AppHelper;

public class ListState {
	public Activity activity;
	public boolean[] flags = new boolean[1];
	public int spacing;
	public int rowHeight;

	public String accountEmail;
	public MessageSelection folderHolder;
	public ObservableValue2<AdMode> adModeHolder;
	/**
	 * The ad mode decides which rows the list shows, so its changes are the list's changes.
	 */
	public ObservableValue2<AdMode> changes;
	public ListSettings settings = new ListSettings();
	public View searchButton;

	public MessagesListModel dataSource;

	public boolean isDisplayingSyncTime;
	public AvatarsCache avatarLoader;
	public DrawerLayout drawerLayout;
	public StatusStore syncTimeHolder;
	public com.elmelia.ads.loader.AdsLoader adListener;
	public AdsListController layoutManager;
	public com.jalnetor.navdrawer.NavDrawer navDrawer;
	public EventHandler folderKey;
	public boolean showAvatars;
	public boolean syncing;
	public VisibilityController accountHost;
	public AdsControlling adsControl;
	public Object hostContext;
	public ListView listView;

	/**
	 * spacing and rowHeight are read once from AppHelper here. changes is the very same object as
	 * adModeHolder, so a listener added through either one hears every ad-mode change.
	 */
	public ListState() {
		spacing = AppHelper.getNativeAdRow();
		rowHeight = AppHelper.getNativeAdRow2();
		adModeHolder = new ObservableValue2<>();
		changes = adModeHolder;
	}

	/**
	 * Native ads count as shown only when an ads controller exists and the current mode is Native.
	 * With adsControl null, the mode is not consulted at all.
	 */
	public boolean isNativeAdShown() {
		boolean out = false;
		if (adsControl != null) {
			out = adModeHolder.getValue() == AdMode.Native;
		}
		return out;
	}

	/**
	 * dataSource must be set before this is called.
	 */
	public int getRowCount() {
		return dataSource.getCount();
	}

	/**
	 * The list keeps a strip below its last row while the floating compose button floats over it.
	 */
	public static class ListSettings {
		public boolean hasBottomPadding() {
			return AppHelper.isFabEnabled();
		}
	}
}
