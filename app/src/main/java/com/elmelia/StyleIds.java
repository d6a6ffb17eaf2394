/*
 * Assigns 95 style names int constants that together cover exactly 2131165184 to 2131165278, each
 * value used once. Fields are declared in ASCII name order, with capitals before lower case, while
 * the numbers follow a different order. A value therefore cannot be worked out from a field's
 * position, and neighbouring lines can be far apart, as with Base_Black at 2131165233 declared
 * above Base_Light at 2131165232. As in the other ID classes, the constants are inlined into
 * callers at compile time.
 */
package com.elmelia;

public final class StyleIds {
	public static final int ActionBarStyle = 2131165195;
	public static final int AutoCompleteTextViewStyleLight = 2131165239;
	public static final int Base_Black = 2131165233;
	public static final int Base_Light = 2131165232;
	public static final int Commons_Base_Black = 2131165192;
	public static final int Commons_Base_Light = 2131165191;
	/**
	 * The Compatibility entries hold the five lowest values: CompatibilityActionBarStyle is the
	 * minimum at 2131165184, then StyleDark 2131165185, ItemStyle 2131165186, TitleStyle
	 * 2131165187 and TitleStyleDark 2131165188.
	 */
	public static final int CompatibilityActionBarItemStyle = 2131165186;
	public static final int CompatibilityActionBarStyle = 2131165184;
	public static final int CompatibilityActionBarStyleDark = 2131165185;
	public static final int CompatibilityActionBarTitleStyle = 2131165187;
	public static final int CompatibilityActionBarTitleStyleDark = 2131165188;
	public static final int Config = 2131165231;
	/**
	 * In the Custom…PageIndicator pairs, and in StyledIndicators, each Light value is its Black
	 * value plus 6, for example 2131165205 and 2131165211 for the Circle pair.
	 */
	public static final int CustomCirclePageIndicatorBlack = 2131165205;
	public static final int CustomCirclePageIndicatorLight = 2131165211;
	public static final int CustomLinePageIndicatorBlack = 2131165204;
	public static final int CustomLinePageIndicatorLight = 2131165210;
	public static final int CustomTabPageIndicatorBlack = 2131165206;
	public static final int CustomTabPageIndicatorLight = 2131165212;
	public static final int CustomTitlePageIndicatorBlack = 2131165203;
	public static final int CustomTitlePageIndicatorLight = 2131165209;
	public static final int CustomUnderlinePageIndicatorBlack = 2131165207;
	public static final int CustomUnderlinePageIndicatorLight = 2131165213;
	public static final int FbrowserItemStyle = 2131165190;
	public static final int FbrowserSubMenuStyle = 2131165189;
	public static final int MdEditorToolbarButtonStyle = 2131165272;
	public static final int MessagesListHeader_Black = 2131165244;
	public static final int MessagesListHeader_Light = 2131165243;
	public static final int MessagesListText_Black = 2131165246;
	public static final int MessagesListText_Light = 2131165245;
	public static final int MinusButton = 2131165247;
	public static final int MinusButtonLight = 2131165248;
	public static final int MyDropDownItem = 2131165238;
	public static final int MyListView = 2131165237;
	public static final int MyTheme_Black = 2131165235;
	public static final int MyTheme_Light = 2131165234;
	public static final int PlusButton = 2131165249;
	public static final int RecipientEditTextView = 2131165214;
	public static final int StyledIndicatorsBlack = 2131165202;
	public static final int StyledIndicatorsLight = 2131165208;
	/**
	 * Here Light is only 2 above Black (2131165200 against 2131165198), and the same gap of 2
	 * holds for the Widget_TabPageIndicator pair.
	 */
	public static final int TextAppearance_TabPageIndicatorBlack = 2131165198;
	public static final int TextAppearance_TabPageIndicatorLight = 2131165200;
	public static final int ToolbarStyle = 2131165196;
	/**
	 * ToolbarStyle_Dark (2131165271) is one above ToolbarStyle_Light (2131165270), while
	 * ToolbarStyle itself sits far lower at 2131165196, so a suffix gives no numeric link to its
	 * base name.
	 */
	public static final int ToolbarStyle_Dark = 2131165271;
	public static final int ToolbarStyle_Light = 2131165270;
	public static final int Widget = 2131165201;
	/**
	 * WidgetBackground holds the maximum, 2131165278, although it is declared mid-list.
	 */
	public static final int WidgetBackground = 2131165278;
	public static final int WidgetListActionbarIcon = 2131165276;
	public static final int WidgetListWarnMsg = 2131165275;
	public static final int WidgetOverflowTheme = 2131165277;
	public static final int Widget_ProgressBar_Dark = 2131165236;
	public static final int Widget_TabPageIndicatorBlack = 2131165197;
	public static final int Widget_TabPageIndicatorLight = 2131165199;
	/**
	 * The accountManualSetup entries fill 2131165250 to 2131165255 in the order H1, H2, H1_Light,
	 * H2_Light, H1_Black, H2_Black.
	 */
	public static final int accountManualSetupH1 = 2131165250;
	public static final int accountManualSetupH1_Black = 2131165254;
	public static final int accountManualSetupH1_Light = 2131165252;
	public static final int accountManualSetupH2 = 2131165251;
	public static final int accountManualSetupH2_Black = 2131165255;
	public static final int accountManualSetupH2_Light = 2131165253;
	/**
	 * btn_check_holo_light (2131165193) is one below btn_check_holo_dark (2131165194), the reverse
	 * of the fd_ pairs.
	 */
	public static final int btn_check_holo_dark = 2131165194;
	public static final int btn_check_holo_light = 2131165193;
	public static final int composeDivider = 2131165274;
	/**
	 * The seven fd_ pairs keep a fixed gap: every _light value is its _dark value plus 7, for
	 * example fd_button_dark 2131165258 and fd_button_light 2131165265. The dark ones fill
	 * 2131165256 to 2131165262, and the light ones fill 2131165263 to 2131165269.
	 */
	public static final int fd_autoCompleteTextView_dark = 2131165259;
	public static final int fd_autoCompleteTextView_light = 2131165266;
	public static final int fd_button_dark = 2131165258;
	public static final int fd_button_light = 2131165265;
	public static final int fd_checkbox_dark = 2131165260;
	public static final int fd_checkbox_light = 2131165267;
	public static final int fd_editText_dark = 2131165257;
	public static final int fd_editText_light = 2131165264;
	public static final int fd_radio_dark = 2131165261;
	public static final int fd_radio_light = 2131165268;
	public static final int fd_spinner_dark = 2131165256;
	public static final int fd_spinner_light = 2131165263;
	public static final int fd_toggle_dark = 2131165262;
	public static final int fd_toggle_light = 2131165269;
	public static final int from_address_spinner = 2131165240;
	/**
	 * The sixteen iCal entries fill 2131165215 to 2131165230 with no gaps; iCalTextView is the
	 * lowest and iCalBaseEditText the highest.
	 */
	public static final int iCalActionBar = 2131165223;
	public static final int iCalActionBarDivide = 2131165224;
	public static final int iCalBaseEditText = 2131165230;
	public static final int iCalBaseTextView = 2131165217;
	public static final int iCalContextualBase = 2131165222;
	public static final int iCalContextualNewEvent = 2131165221;
	public static final int iCalContextualTextView = 2131165220;
	public static final int iCalDatePicker = 2131165219;
	public static final int iCalEditDescription = 2131165226;
	public static final int iCalEditWhat = 2131165228;
	public static final int iCalEditWhere = 2131165227;
	public static final int iCalOrganizerEdit = 2131165229;
	public static final int iCalOrganizerView = 2131165218;
	public static final int iCalTextPhoneView = 2131165216;
	public static final int iCalTextView = 2131165215;
	public static final int iCalTextViewWarning = 2131165225;
	public static final int line = 2131165273;
	/**
	 * read_text (2131165242) is one above unread_text (2131165241) although it is declared first.
	 */
	public static final int read_text = 2131165242;
	public static final int unread_text = 2131165241;
}
