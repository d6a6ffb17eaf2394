/*
 * Pairs attribute-id arrays with index constants: each int[] lists attribute ids, and each
 * Prefix_name int is a position in the array named Prefix. A TypedArray from Android's
 * obtainStyledAttributes is read in that array order. Every index is below its array's length; for
 * example TitlePageIndicator has 13 entries and TitlePageIndicator_topPadding is 12, its last.
 */
package com.jalnetor;

/**
 * The same attribute id can sit at different positions in different arrays, so indexes are not
 * interchangeable between arrays. For example, 2130771988 is index 2 of TitlePageIndicator, 1 of
 * LinePageIndicator and 0 of UnderlinePageIndicator, matching the three *_selectedColor constants.
 */
public final class StyleableResources {
	public static final int ActionBar_actionBarButtonWidth = 3;
	public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
	public static final int PopupWindow_android_popupAnimationStyle = 1;
	public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 2;
	public static final int ActionBar_actionBarHeight = 2;
	public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
	public static final int PopupWindow_android_popupBackground = 0;
	public static final int LinePageIndicator_centered = 0;
	public static final int TitlePageIndicator_clipPadding = 3;
	public static final int TitlePageIndicator_titlePadding = 11;
	public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 1;
	public static final int ActionBar_actionBarItemStyle = 1;
	public static final int CirclePageIndicator_android_orientation = 0;
	public static final int TitlePageIndicator_footerColor = 4;
	public static final int TitlePageIndicator_selectedBold = 10;
	public static final int LinePageIndicator_lineWidth = 4;
	public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 4;
	public static final int ActionBar_actionBarLogo = 4;
	public static final int ActionBar_actionBarOverflowBackground = 5;
	public static final int ActionBar_actionBarTitleStyle = 0;
	public static final int TitlePageIndicator_footerPadding = 9;
	public static final int TitlePageIndicator_selectedColor = 2;
	public static final int LinePageIndicator_gapWidth = 5;
	public static final int CirclePageIndicator_radius = 5;
	public static final int ActionBar_actionBarOverflowDivider = 6;
	public static final int LinePageIndicator_unselectedColor = 3;
	public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 8;
	public static final int CirclePageIndicator_strokeWidth = 2;
	public static final int CirclePageIndicator_strokeColor = 7;
	public static final int TitlePageIndicator_topPadding = 12;
	public static final int Amazon_adSize = 0;
	public static final int UnderlinePageIndicator_fadeDelay = 2;
	public static final int TitlePageIndicator_android_textColor = 1;
	public static final int UnderlinePageIndicator_fadeLength = 3;
	public static final int CirclePageIndicator_fillColor = 3;
	public static final int TitlePageIndicator_android_textSize = 0;
	public static final int CirclePageIndicator_centered = 1;
	public static final int UnderlinePageIndicator_fades = 1;
	public static final int LinePageIndicator_strokeWidth = 2;
	public static final int UnderlinePageIndicator_selectedColor = 0;
	public static final int TitlePageIndicator_footerLineHeight = 5;
	public static final int TitlePageIndicator_footerIndicatorHeight = 7;
	public static final int CirclePageIndicator_pageColor = 4;
	public static final int LinePageIndicator_selectedColor = 1;
	public static final int TitlePageIndicator_footerIndicatorStyle = 6;
	public static final int CirclePageIndicator_snap = 6;
	/**
	 * Each array is in ascending numeric order. Inserting an id shifts every later position, so
	 * the index constants for that array then need renumbering to match.
	 */
	public static final int[] Amazon = {2130771975};
	public static final int[] PopupWindow = {16843126, 16843465};
	public static final int[] TitlePageIndicator = {16842901, 16842904, 2130771988, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007};
	public static final int[] LinePageIndicator = {2130771987, 2130771988, 2130771989, 2130771990, 2130771996, 2130771997};
	public static final int[] ActionBar = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974};
	public static final int[] UnderlinePageIndicator = {2130771988, 2130772008, 2130772009, 2130772010};
	/**
	 * CirclePageIndicator has 8 entries, so its indexes run 0 to 7. It shares 2130771987 and
	 * 2130771989 with LinePageIndicator, at positions 1 and 2 here against 0 and 2 there, matching
	 * each array's _centered and _strokeWidth constants.
	 */
	public static final int[] CirclePageIndicator = {16842948, 2130771987, 2130771989, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995};
	public static final int[] ViewPagerIndicator = {2130771982, 2130771983, 2130771984, 2130771985, 2130771986};
}
