/*
 * Builds the four tab icons at the top of the drawer and keeps track of which one is selected. The
 * constructor lays the icons out with thin dividers, attaches one shared click listener and one
 * shared long-click listener, and draws them. A tab change goes through setSelectedTab, which
 * fires onTabChanged, and then refreshTabs, which re-tints the first three icons and redraws the
 * fourth as a new-mail badge. The tab id constants double as indices into tabIcons, so the icons
 * must be created in that order.
 */
package com.elmelia.activity.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DensityUtils;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.AvatarDrawables;
import com.elmelia.R;
import com.elmelia.activity.MdActivity;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.theme.ColorPalette;

import java.util.List;

public class DrawerTabs {
	public static final int ACCOUNTS_TAB = 0;
	public static final int BOOKMARKS_TAB = 1;
	public static final int RECENT_TAB = 2;
	public static final int NEW_MAIL_TAB = 3;

	/**
	 * buildTabs runs before any subclass constructor body, so subclass fields are still unset;
	 * buildTabs therefore must not call setSelectedTab or onTabChanged.
	 */
	public DrawerTabs (MdActivity activity, boolean lightTheme, RelativeLayout layRoot) {
		this.activity = activity;
		this.lightTheme = lightTheme;
		buildTabs(layRoot);
	}

	/**
	 * Hook fired by setSelectedTab after the index is stored and before the icons are restyled; it
	 * is empty here.
	 */
	protected void onTabChanged(int selectedTab) {	
	}

	MdActivity activity;

	/**
	 * Tag key holding each icon's drawable resource id, which is read back when the icon is
	 * re-tinted.
	 */
	private static final int resIdKey = R.id.resid;

	private List<ImageView> tabIcons;
	ImageView accountsIcon;
	ImageView bookmarksIcon;
	ImageView recentIcon;
	ImageView newMailIcon;
	private boolean lightTheme;
	private int newMailCount;
	private int selectedTab;

	/**
	 * Field initialisers run before the constructor body, so this is already set when buildTabs
	 * uses it for the divider margins.
	 */
	private int iconPadding = DensityUtils.dpToPx(12);
	
	private void buildTabs(RelativeLayout relativeParent) {
		Context context = relativeParent.getContext();
		
		int color = getBackgroundColor();
		relativeParent.setBackgroundColor(color);
		
		LayoutBuilder relative = LayoutBuilder.addToGroup(relativeParent, new LinearLayout(context))
				.addRule(0, R.id.refresh)
				.width(-1)
				.height(DensityUtils.dpToPx(46))
				.gravity(Gravity.CENTER);

		accountsIcon = createTabIcon(context,
				relative,
				R.drawable.ic_tab_drawer_accounts_selected_red_holo_dark);
		bookmarksIcon = createTabIcon(context,
				relative,
				R.drawable.ic_tab_drawer_bookmarks_selected_red_holo_dark);
		recentIcon = createTabIcon(context,
				relative,
				R.drawable.ic_tab_drawer_recents_selected_red_holo_dark);
		newMailIcon = createTabIcon(context,
				relative,
				R.drawable.ic_tab_drawer_recents_selected_red_holo_dark);
		tabIcons = CollectionUtils
				.asList(accountsIcon, bookmarksIcon, recentIcon, newMailIcon);

		int left = DensityUtils.dpToPx(0);
		int height = DensityUtils.dpToPx(4);
		for (View v : tabIcons) {
			CommonHelpers.setBackgroundCompat(v, AvatarDrawables.bottomBarStateDrawable(ColorPalette.accent, height, 0, left));
		}

		CommonHelpers.setClickListenerAll(new TabClickListener(this), tabIcons);
		CommonHelpers.setLongClickListenerAll(new TabLongClickListener(this), tabIcons);

		// selectedTab still holds its default 0 here, so the first tab is drawn as selected.
		onCreateTabs();
		refreshTabs();
	}

	/**
	 * refreshNewMailTab also passes this as the badge background.
	 */
	private int getBackgroundColor() {
		return lightTheme
				? 0xffe7e7e7
				: 0xff141414;
	}

	private void onCreateTabs() {
	}

	public void selectTab(int selectedTab) {
		setSelectedTab(selectedTab);
		refreshTabs();
	}

	final void setSelectedTab(int selectedTab) {
		this.selectedTab = selectedTab;
		onTabChanged(selectedTab);
	}

	/**
	 * Each pass reloads and re-tints a fresh copy of the icon's resource; index 3 is skipped here
	 * because refreshNewMailTab draws it as a badge.
	 */
	final void refreshTabs() {
		for (int i = 0; i < 3; i++) {
			float[] alpha = new float[1];
			int[] colorRgb = new int[1];
			boolean selected = i == selectedTab;
			computeTabStyle(selected, alpha, colorRgb);
			ImageView imageView = tabIcons.get(i);
			imageView
					.setImageDrawable(tintIcon(((Integer) imageView.getTag(resIdKey)),
							alpha[0],
							colorRgb[0]));
		}
		refreshNewMailTab();

		CommonHelper.selectView(tabIcons, tabIcons.get(selectedTab));
	}

	/**
	 * The badge tint starts from getIconTint. When the tab is unselected and the count is above
	 * zero, the tint goes through withAlpha with 128 in place of 51; a zero count keeps 51.
	 */
	private void refreshNewMailTab() {
		int count = getNewMailCount();
		ImageView imageView = tabIcons.get(3);
		boolean selected = selectedTab == 3;
		int tint = getIconTint(selected);
		int bgColor = getBackgroundColor();
		if (!selected && count > 0) {
			tint = CollectionUtils.withAlpha(128, tint);
		}
		Drawable icon = AvatarDrawables.badgeDrawable(count, tint, bgColor);
		imageView.setImageDrawable(icon);
	}

	private int getIconTint(boolean selected) {
		float[] alpha = new float[1];
		int[] colorRgb = new int[1];
		computeTabStyle(selected, alpha, colorRgb);
		// Converts the style alpha to the 0..255 range: a selected tab gives 255, an unselected
		// one (int) (255 × 0.2) = 51.
		return CollectionUtils.withAlpha((int) (255 * alpha[0]), colorRgb[0]);
	}

	/**
	 * Returns two values through one-element arrays: selected tabs get alpha 1 and the accent
	 * color, unselected ones alpha 0.2 with dark grey on the light theme or white otherwise.
	 */
	private void computeTabStyle(boolean selected, float[] alpha, int[] colorRgb) {
		if (selected) {
			alpha[0] = 1f;
			colorRgb[0] = ColorPalette.accent;
		} else if (lightTheme) {
			alpha[0] = 0.2f;
			colorRgb[0] = 0x323232;
		} else {
			alpha[0] = 0.2f;
			colorRgb[0] = 0xFFFFFF;
		}
	}

	/**
	 * Keeps each pixel's shape but not its color: a pixel with alpha 200 at style alpha 0.2
	 * becomes 40, which is passed with the style color to withAlpha.
	 */
	private Drawable tintIcon(int resId, float alpha, int color) {
		Bitmap bitmap = loadBitmap(resId);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int a = (int) (Color.alpha(bitmap.getPixel(x, y)) * alpha);
				int pixel = CollectionUtils.withAlpha(a, color);
				bitmap.setPixel(x, y, pixel);
			}
		}

		return new BitmapDrawable(activity.getResources(), bitmap);
	}

	/**
	 * The resource must be a BitmapDrawable or the cast throws; the mutable copy lets tintIcon
	 * call setPixel without touching the resource's own bitmap.
	 */
	private Bitmap loadBitmap(int resId) {
		Drawable d = CommonHelpers.getDrawable(activity, resId);
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		return b.copy(CommonHelpers.getConfigOrDefault(b), true);
	}

	/**
	 * A 1-pixel divider, colored for the theme, goes before every icon except the first, because
	 * the row is empty only on the first call.
	 */
	private ImageView createTabIcon(Context context, LayoutBuilder relative, int resId) {
		if (relative.getChildCount() != 0) {
			int color = lightTheme
					? 0xffb1b1b1
					: 0xff434343;
			LayoutBuilder
					.addChild(relative, new LinearLayout(context))
					.width(1)
					.height(-1)
					.topMargin(iconPadding)
					.bottomMargin(iconPadding)
					.backgroundColor(color);
		}

		ImageView icon = (ImageView) LayoutBuilder
				.addChild(relative, new ImageView(context))
				.imageResource(resId)
				.width(-1).height(-1)
				.weight(1f)
				.scaleType(ImageView.ScaleType.CENTER)
				.getView();
		icon.setTag(resIdKey, resId);
		return icon;
	}

	public int getSelectedTab() {
		return selectedTab;
	}

	private int getNewMailCount() {
		return newMailCount;
	}

	public void setNewMailCount(int count) {
		this.newMailCount = count;
		refreshNewMailTab();
	}
}
