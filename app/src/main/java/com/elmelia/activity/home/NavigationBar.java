/*
 * Builds the home header: a toolbar with a refresh item and a strip of four equal-width icon tabs
 * separated by thin dividers. selectedTab drives the repaint. refreshTabs retints the first three
 * icons by rewriting their bitmap pixels, and updateBadge draws the new-mail tab as a count badge.
 * Taps and selectTab both go through setSelectedTab, which calls the onTabSelected hook, and then
 * through refreshTabs. setNewMailCount repaints only the badge.
 */
package com.elmelia.activity.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.commons.utils.MenuItemUtils;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.AvatarDrawables;
import com.elmelia.Quad;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.ThemeIcons;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.ViewMargins;
import com.elmelia.activity.MdActivity;
import com.elmelia.helpers.AppHelper;
import com.elmelia.theme.TabColors;

import java.util.List;

public class NavigationBar {

	/**
	 * These indices match the order of the tabs list; refreshTabs, updateBadge and the click
	 * handler all rely on that order.
	 */
	public static final int TAB_ACCOUNTS = 0;
	public static final int TAB_BOOKMARKS = 1;
	public static final int TAB_RECENT = 2;
	public static final int TAB_NEW_MAIL = 3;

	/**
	 * The view-tag key under which each tab stores its drawable resource id, so refreshTabs can
	 * reload and retint it.
	 */
	private static final int tagKey = R.id.resid;

	private ImageView accountsTab;
	private ImageView bookmarksTab;
	private ImageView recentTab;
	private ImageView newMailTab;
	private MdActivity activity;
	private boolean isDark;

	private List<ImageView> tabs;
	private int selectedTab;

	private ThemeIcons theme;
	private int newMailCount;

	/**
	 * Used as the top and bottom margins of the dividers between tabs.
	 */
	private int iconPadding = DimensionUtils.dipToPx(12);

	/**
	 * Returns 0xffe7e7e7 when isDark is true and 0xff141414 otherwise. The same colour fills the
	 * root, the toolbar and the badge background.
	 */
	public static int backgroundColor(boolean isDark) {
		return isDark ? 0xffe7e7e7 : 0xff141414;
	}

	/**
	 * build runs inside the constructor, so activity, isDark and theme must be set first. The
	 * first paint uses selectedTab 0, the accounts tab, and does not call onTabSelected.
	 */
	public NavigationBar(MdActivity activity, boolean isDark, RelativeLayout rootView, RelativeLayout actionBar) {
		this.activity = activity;
		this.isDark = isDark;
		this.theme = new ThemeIcons(activity);

		build(rootView, actionBar);
	}

	/**
	 * Keeps only each source pixel's alpha, scaled by alpha, and replaces its colour with
	 * tintColor. For example, source alpha 200 with alpha 0.2 gives (int) 40.0 = 40. This costs
	 * one getPixel and one setPixel per pixel.
	 */
	private Drawable tintedTabDrawable(int resourceId, float alpha, int tintColor) {
		Bitmap bitmap = loadTabBitmap(resourceId);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				int color = bitmap.getPixel(x, y);
				int blackAlpha = Color.alpha(color);
				int newAlpha = (int) (blackAlpha * alpha);
				bitmap.setPixel(x, y, CommonHelpers.withAlpha(newAlpha, tintColor));
			}
		}
		return new BitmapDrawable(activity.getResources(), bitmap);
	}

	/**
	 * A divider is added before every tab except the first, so four tabs get three dividers;
	 * weight 1 splits the width equally.
	 */
	private ImageView createTabIcon(Context context, LayoutBuilder group, int iconResourceId) {
		if (group.getChildCount() != 0) {
			int color = isDark ? 0xffb1b1b1 : 0xff434343;

			LayoutBuilder.addChild(group, new LinearLayout(context)) //
					.setWidth(1) //
					.setHeight(LayoutParams.MATCH_PARENT) //
					.topMargin(iconPadding) //
					.bottomMargin(iconPadding) //
					.backgroundColor(color);
		}

		ImageView icon = (ImageView) LayoutBuilder.addChild(group, new ImageView(context)) //
				.imageResource(iconResourceId) //
				.setWidth(LayoutParams.MATCH_PARENT) //
				.setHeight(LayoutParams.MATCH_PARENT) //
				.weight(1) //
				.scaleType(ScaleType.CENTER).getView();

		icon.setTag(tagKey, iconResourceId);

		return icon;
	}

	private void build(RelativeLayout rootView, RelativeLayout actionBar) {
		Context context = rootView.getContext();

		rootView.setBackgroundColor(themeBackground());

		// Only the fourth value of the Quad is used, as the toolbar height.
		Quad actionBarHeight = AppHelper.readThemeColors(activity.getTheme());

		Toolbar toolbar = new Toolbar(context);
		LayoutBuilder.addToGroup(actionBar, toolbar) //
				.id(R.id.toolbar) //
				.setWidth(LayoutParams.MATCH_PARENT) //
				.setHeight(actionBarHeight.fourth) //
				.backgroundColor(themeBackground());
		ViewMargins.setLargeMargin(toolbar);
		
		// The item id 99 is matched in the listener below, which returns true for every item.
		MenuItemUtils.addMenuItem(toolbar.getMenu(), 99, Strings.getRefreshTitle(), theme.refreshIcon);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == 99) {
					AppHelper.clearNotifications();
				}

				return true;
			}
		});

		LayoutBuilder linearLayout = LayoutBuilder.addToGroup(rootView, new LinearLayout(context)) //
				.setWidth(LayoutParams.MATCH_PARENT) //
				.setHeight(DimensionUtils.dipToPx(46)) //
				.gravity(Gravity.CENTER);

		accountsTab = createTabIcon(context, linearLayout, R.drawable.ic_tab_drawer_accounts_selected_red_holo_dark);
		bookmarksTab = createTabIcon(context, linearLayout, R.drawable.ic_tab_drawer_bookmarks_selected_red_holo_dark);
		recentTab = createTabIcon(context, linearLayout, R.drawable.ic_tab_drawer_recents_selected_red_holo_dark);
		// Starts with the recents icon, but updateBadge replaces this tab's drawable on every
		// refresh.
		newMailTab = createTabIcon(context, linearLayout, R.drawable.ic_tab_drawer_recents_selected_red_holo_dark);

		tabs = CommonHelpers.listOf(accountsTab, bookmarksTab, recentTab, newMailTab);

		int buttonCornerWidth = DimensionUtils.dipToPx(4);
		int bottomIndicatorWidth = DimensionUtils.dipToPx(0);
		int alpha = TabColors.tabTextColor;

		// each tab gets its own state drawable
		for (View view : tabs) {
			CommonHelpers.setBackgroundCompat(view, AvatarDrawables.bottomBarStateDrawable(alpha, buttonCornerWidth, 0, bottomIndicatorWidth));
		}

		// Maps the clicked view to its index by identity; any other view throws.
		CommonHelpers.setClickListenerAll(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tab;

				if (v == accountsTab) {
					tab = TAB_ACCOUNTS;
				} else if (v == bookmarksTab) {
					tab = TAB_BOOKMARKS;
				} else if (v == recentTab) {
					tab = TAB_RECENT;
				} else if (v == newMailTab) {
					tab = TAB_NEW_MAIL;
				} else {
					throw new UnexpectedException();
				}

				setSelectedTab(tab);
				refreshTabs();
			}
		}, tabs);

		// Shows a per-tab hint toast and returns true, consuming the long press.
		CommonHelpers.setLongClickListenerAll(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (v == accountsTab) {
					activity.toast(Strings.getAccountsTabHint());
				} else if (v == bookmarksTab) {
					activity.toast(Strings.getBookmarksTabHint());
				} else if (v == recentTab) {
					activity.toast(Strings.getRecentTabHint());
				} else if (v == newMailTab) {
					activity.toast(Strings.getNewMailTabHint());
				} else {
					throw new UnexpectedException();
				}
				return true;
			}
		}, tabs);

		afterBuild();

		// Paints the initial state with selectedTab at its default of 0.
		refreshTabs();
	}

	/**
	 * Writes its results into the first element of each array. Selected tabs get full alpha and
	 * tabTextColor; unselected tabs get 0.2 with 0x323232 when isDark is true, or 0xffffff
	 * otherwise.
	 */
	private void computeTabStyle(boolean selected, float[] alpha, int[] color) {
		if (selected) {
			alpha[0] = 1.0f;
			color[0] = TabColors.tabTextColor;
		} else {
			if (isDark) {
				alpha[0] = 0.2f;
				color[0] = 0x323232;
			} else {
				alpha[0] = 0.2f;
				color[0] = 0xffffff;
			}
		}
	}

	private int themeBackground() {
		return backgroundColor(isDark);
	}

	private int tabIconColor(boolean selected) {
		float[] alphaRef = new float[] { 0 };
		int[] colorRef = new int[] { 0 };
		computeTabStyle(selected, alphaRef, colorRef);
		float alpha = alphaRef[0];
		int color = colorRef[0];

		// Example: unselected gives (int) (255 * 0.2f) = 51, and selected gives 255.
		return CommonHelpers.withAlpha((int) (255 * alpha), color);
	}

	private void afterBuild() {
	}

	private void refreshTabs() {
		// the new-mail tab is drawn by updateBadge()
		for (int i = 0; i < 3; i++) {
			boolean selected = i == selectedTab;

			float[] alpha = new float[] { 0 };
			int[] color = new int[] { 0 };
			computeTabStyle(selected, alpha, color);

			ImageView tabIcon = tabs.get(i);
			int resourceId = (Integer) tabIcon.getTag(tagKey);
			tabIcon.setImageDrawable(tintedTabDrawable(resourceId, alpha[0], color[0]));
		}

		updateBadge();
		// Marks only the chosen tab as selected, which drives each tab's state background.
		AppHelper.selectOnlyView(tabs, tabs.get(selectedTab));
	}

	/**
	 * The field is set before the hook runs, so onTabSelected sees getSelectedTab() == tab;
	 * callers repaint afterwards.
	 */
	private void setSelectedTab(int tab) {
		selectedTab = tab;
		onTabSelected(tab);
	}

	private void updateBadge() {
		int newMailCount = getNewMailCount();

		ImageView tabIcon = tabs.get(TAB_NEW_MAIL);

		boolean selected = selectedTab == NavigationBar.TAB_NEW_MAIL;
		int iconColor = tabIconColor(selected);
		int bg = themeBackground();

		int color;
		// When the tab is unselected and the count is positive, the icon colour goes through
		// withAlpha(128, ...). When the tab is selected or the count is 0 or less, the plain icon
		// colour is used.
		if (selected || newMailCount <= 0) {
			color = iconColor;
		} else {
			color = CommonHelpers.withAlpha(128, iconColor);
		}

		tabIcon.setImageDrawable(AvatarDrawables.badgeDrawable(newMailCount, color, bg));
	}

	/**
	 * Works on a mutable copy, since setPixel needs a mutable bitmap and the loaded drawable's
	 * bitmap stays unchanged.
	 */
	private Bitmap loadTabBitmap(int resourceId) {
		BitmapDrawable bitmapDrawable = (BitmapDrawable) CommonHelpers.getDrawable(activity, resourceId);
		Bitmap sourceBitmap = bitmapDrawable.getBitmap();

		Bitmap.Config config = CommonHelpers.getConfigOrDefault(sourceBitmap);
		return sourceBitmap.copy(config, true);
	}

	private int getNewMailCount() {
		return newMailCount;
	}

	public int getSelectedTab() {
		return selectedTab;
	}

	/**
	 * An empty hook for subclasses, called from setSelectedTab before the tabs are repainted.
	 */
	protected void onTabSelected(int tab) {
	}

	public void selectTab(int tab) {
		setSelectedTab(tab);
		refreshTabs();
	}

	/**
	 * Repaints only the badge; the other tabs keep their current drawables.
	 */
	public void setNewMailCount(int newMailCount) {
		this.newMailCount = newMailCount;
		updateBadge();
	}

}
