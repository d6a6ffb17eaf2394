/*
 * Pairs int arrays of attribute identifiers with int index constants: each constant named
 * Group_attr gives the position of that attribute inside the array named Group. Arrays can share
 * identifiers, so the same attribute can sit at different indexes in different groups. Entries
 * whose constant names carry an android_ part sit at the front of their array.
 */
package com.elmelia.resources;

public final class StyleableIds {
	/**
	 * Only index into the one-element Amazon array.
	 */
	public static final int Amazon_adSize = 0;
	/**
	 * Indexes 0 to 6 cover all seven entries of the ActionBar array.
	 */
	public static final int ActionBar_actionBarTitleStyle = 0;
	public static final int ActionBar_actionBarItemStyle = 1;
	public static final int ActionBar_actionBarHeight = 2;
	public static final int ActionBar_actionBarButtonWidth = 3;
	public static final int ActionBar_actionBarLogo = 4;
	public static final int ActionBar_actionBarOverflowBackground = 5;
	public static final int ActionBar_actionBarOverflowDivider = 6;
	/**
	 * Indexes 0 to 7 into the eight-entry CirclePageIndicator array; index 1, centered, holds the
	 * same identifier as LinePageIndicator_centered at index 0.
	 */
	public static final int CirclePageIndicator_android_orientation = 0;
	public static final int CirclePageIndicator_centered = 1;
	/**
	 * strokeWidth here at index 2 shares its identifier with LinePageIndicator_strokeWidth, also
	 * at index 2.
	 */
	public static final int CirclePageIndicator_strokeWidth = 2;
	public static final int CirclePageIndicator_fillColor = 3;
	public static final int CirclePageIndicator_pageColor = 4;
	public static final int CirclePageIndicator_radius = 5;
	public static final int CirclePageIndicator_snap = 6;
	public static final int CirclePageIndicator_strokeColor = 7;
	/**
	 * Only index into the one-element Config array.
	 */
	public static final int Config_isLargeScreen = 0;
	/**
	 * Icons indexes run from 0 to 37 over the 38-entry Icons array. They are declared out of
	 * order, with remove at 1 placed before add at 0, so look up each value rather than counting
	 * lines.
	 */
	public static final int Icons_remove = 1;
	public static final int Icons_add = 0;
	public static final int Icons_edit = 2;
	public static final int Icons_search = 3;
	public static final int Icons_spell = 4;
	public static final int Icons_send = 5;
	public static final int Icons_refresh = 6;
	public static final int Icons_filter = 7;
	public static final int Icons_choose_folder = 8;
	public static final int Icons_compose = 9;
	public static final int Icons_recover = 10;
	public static final int Icons_spam = 11;
	public static final int Icons_move = 12;
	public static final int Icons_delete = 13;
	public static final int Icons_mark_as_read = 14;
	public static final int Icons_mark_as_unread = 15;
	public static final int Icons_set_flag = 16;
	public static final int Icons_clear_flag = 17;
	public static final int Icons_select_all = 18;
	public static final int Icons_filter_applied = 19;
	public static final int Icons_expander_group = 20;
	public static final int Icons_language = 21;
	public static final int Icons_print = 22;
	public static final int Icons_info = 23;
	public static final int Icons_importance = 24;
	public static final int Icons_up = 25;
	public static final int Icons_down = 26;
	public static final int Icons_fullscreen = 27;
	public static final int Icons_reply = 28;
	public static final int Icons_overflow = 29;
	public static final int Icons_highlight_rows = 30;
	public static final int Icons_clear_formatting = 31;
	public static final int Icons_checkbox = 32;
	public static final int Icons_checkbox_placement = 33;
	public static final int Icons_help = 34;
	public static final int Icons_lock = 35;
	public static final int Icons_small_paper_clip = 36;
	public static final int Icons_flag = 37;
	/**
	 * Indexes 0 to 5 into the six-entry LinePageIndicator array.
	 */
	public static final int LinePageIndicator_centered = 0;
	/**
	 * selectedColor resolves to the same identifier in the Line, Title and Underline groups, at
	 * indexes 1, 2 and 0 respectively.
	 */
	public static final int LinePageIndicator_selectedColor = 1;
	public static final int LinePageIndicator_strokeWidth = 2;
	public static final int LinePageIndicator_unselectedColor = 3;
	public static final int LinePageIndicator_lineWidth = 4;
	public static final int LinePageIndicator_gapWidth = 5;
	/**
	 * Indexes 0 to 3 into the four-entry MMAdView array.
	 */
	public static final int MMAdView_apid = 0;
	public static final int MMAdView_refreshInt = 1;
	public static final int MMAdView_bgColor = 2;
	public static final int MMAdView_textColor = 3;
	/**
	 * Both PopupWindow indexes point at android_ entries of its two-element array.
	 */
	public static final int PopupWindow_android_popupBackground = 0;
	public static final int PopupWindow_android_popupAnimationStyle = 1;
	/**
	 * Indexes 0 to 7 into the eight-entry RecipientEditTextView array.
	 */
	public static final int RecipientEditTextView_invalidChipBackground = 0;
	public static final int RecipientEditTextView_chipBackground = 1;
	public static final int RecipientEditTextView_chipBackgroundPressed = 2;
	public static final int RecipientEditTextView_chipDelete = 3;
	public static final int RecipientEditTextView_chipAlternatesLayout = 4;
	public static final int RecipientEditTextView_chipPadding = 5;
	public static final int RecipientEditTextView_chipHeight = 6;
	public static final int RecipientEditTextView_chipFontSize = 7;
	/**
	 * Indexes 0 to 12 into the 13-entry TitlePageIndicator array, with the two android_ entries
	 * first.
	 */
	public static final int TitlePageIndicator_android_textSize = 0;
	public static final int TitlePageIndicator_android_textColor = 1;
	public static final int TitlePageIndicator_selectedColor = 2;
	public static final int TitlePageIndicator_clipPadding = 3;
	public static final int TitlePageIndicator_footerColor = 4;
	public static final int TitlePageIndicator_footerLineHeight = 5;
	public static final int TitlePageIndicator_footerIndicatorStyle = 6;
	public static final int TitlePageIndicator_footerIndicatorHeight = 7;
	public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 8;
	public static final int TitlePageIndicator_footerPadding = 9;
	public static final int TitlePageIndicator_selectedBold = 10;
	public static final int TitlePageIndicator_titlePadding = 11;
	public static final int TitlePageIndicator_topPadding = 12;
	/**
	 * Indexes 0 to 3 into the four-entry UnderlinePageIndicator array.
	 */
	public static final int UnderlinePageIndicator_selectedColor = 0;
	public static final int UnderlinePageIndicator_fades = 1;
	public static final int UnderlinePageIndicator_fadeDelay = 2;
	public static final int UnderlinePageIndicator_fadeLength = 3;
	/**
	 * Indexes 0 to 4 into the five-entry ViewPagerIndicator array.
	 */
	public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
	public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 1;
	public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 2;
	public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
	public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 4;
	/**
	 * The arrays below are looked up by the index constants above; changing an array's length or
	 * entry order shifts every matching constant.
	 */
	public static final int[] ActionBar = new int[] { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974 };
	public static final int[] Amazon = new int[] { 2130771975 };
	public static final int[] CirclePageIndicator = new int[] { 16842948, 2130771987, 2130771989, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995 };
	public static final int[] Config = new int[] { 2130772032 };
	/**
	 * Icons identifiers rise by one from the first entry to the last, so position i holds the
	 * first value plus i.
	 */
	public static final int[] Icons = new int[] { 2130772033, 2130772034, 2130772035, 2130772036, 2130772037, 2130772038, 2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046, 2130772047, 2130772048, 2130772049, 2130772050, 2130772051, 2130772052, 2130772053, 2130772054, 2130772055, 2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061, 2130772062, 2130772063, 2130772064, 2130772065, 2130772066, 2130772067, 2130772068, 2130772069, 2130772070 };
	/**
	 * Shares two identifiers with CirclePageIndicator and one, at index 1, with TitlePageIndicator
	 * and UnderlinePageIndicator.
	 */
	public static final int[] LinePageIndicator = new int[] { 2130771987, 2130771988, 2130771989, 2130771990, 2130771996, 2130771997 };
	public static final int[] MMAdView = new int[] { 2130772011, 2130772012, 2130772013, 2130772014 };
	public static final int[] PopupWindow = new int[] { 16843126, 16843465 };
	public static final int[] RecipientEditTextView = new int[] { 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023 };
	public static final int[] TitlePageIndicator = new int[] { 16842901, 16842904, 2130771988, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007 };
	/**
	 * Index 0 is the selectedColor identifier shared with Line and Title; the other three appear
	 * in no other array here.
	 */
	public static final int[] UnderlinePageIndicator = new int[] { 2130771988, 2130772008, 2130772009, 2130772010 };
	public static final int[] ViewPagerIndicator = new int[] { 2130771982, 2130771983, 2130771984, 2130771985, 2130771986 };
}
