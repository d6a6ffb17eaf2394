/*
 * Ninety-five int compile-time constants whose values together cover 2131165184 through 2131165278
 * exactly once each, with no gaps or repeats. The declaration order follows neither the values nor
 * the alphabet, so a free value cannot be read off the position of a declaration. Related names
 * are numbered as matched blocks, often with a light variant at a fixed distance from its dark or
 * black twin. The literals are inlined into compiled callers, so callers must be rebuilt after a
 * value changes.
 */
package com.elmelia.resources;

public final class Styles2 {
    public final static int ActionBarStyle = 2131165195;

    public final static int AutoCompleteTextViewStyleLight = 2131165239;
    public final static int Base_Black = 2131165233;
    public final static int Base_Light = 2131165232;

    public final static int Commons_Base_Black = 2131165192;
    public final static int Commons_Base_Light = 2131165191;

    /**
     * The five Compatibility entries take 2131165184 through 2131165188, the lowest values in the
     * class, though they are not declared in that order: CompatibilityActionBarStyle holds
     * 2131165184.
     */
    public final static int CompatibilityActionBarItemStyle = 2131165186;
    public final static int CompatibilityActionBarStyle = 2131165184;
    public final static int CompatibilityActionBarStyleDark = 2131165185;
    public final static int CompatibilityActionBarTitleStyle = 2131165187;
    public final static int CompatibilityActionBarTitleStyleDark = 2131165188;
    
    public final static int Config = 2131165231;
    /**
     * With StyledIndicators, the Black entries fill 2131165202 to 2131165207 and each Light twin
     * is exactly 6 higher. For example, CustomTitlePageIndicatorBlack at 2131165203 pairs with
     * CustomTitlePageIndicatorLight at 2131165209.
     */
    public final static int CustomCirclePageIndicatorBlack = 2131165205;
    public final static int CustomCirclePageIndicatorLight = 2131165211;
    public final static int CustomLinePageIndicatorBlack = 2131165204;
    public final static int CustomLinePageIndicatorLight = 2131165210;
    public final static int CustomTabPageIndicatorBlack = 2131165206;
    public final static int CustomTabPageIndicatorLight = 2131165212;
    public final static int CustomTitlePageIndicatorBlack = 2131165203;
    public final static int CustomTitlePageIndicatorLight = 2131165209;
    public final static int CustomUnderlinePageIndicatorBlack = 2131165207;
    public final static int CustomUnderlinePageIndicatorLight = 2131165213;
    
    public final static int FbrowserItemStyle = 2131165190;
    public final static int FbrowserSubMenuStyle = 2131165189;
    public final static int MdEditorToolbarButtonStyle = 2131165272;

    /**
     * Each Light entry here is one below its Black twin (2131165243 against 2131165244 for the
     * headers), the same one-apart pattern as the Base, MyTheme and Commons_Base pairs.
     */
    public final static int MessagesListHeader_Black = 2131165244;
    public final static int MessagesListHeader_Light = 2131165243;
    public final static int MessagesListText_Black = 2131165246;
    public final static int MessagesListText_Light = 2131165245;
    public final static int MinusButton = 2131165247;
    public final static int MinusButtonLight = 2131165248;

	public final static int MyDropDownItem = 2131165238;
	public final static int MyListView = 2131165237;

    public final static int MyTheme_Black = 2131165235;
    public final static int MyTheme_Light = 2131165234;

    /**
     * PlusButton at 2131165249 directly follows the two MinusButton values 2131165247 and
     * 2131165248, although other declarations stand between them.
     */
    public final static int PlusButton = 2131165249;
    public final static int RecipientEditTextView = 2131165214;
    public final static int StyledIndicatorsBlack = 2131165202;
    public final static int StyledIndicatorsLight = 2131165208;
    /**
     * The tab indicator values interleave: Widget_TabPageIndicatorBlack 2131165197,
     * TextAppearance_TabPageIndicatorBlack 2131165198, Widget_TabPageIndicatorLight 2131165199,
     * TextAppearance_TabPageIndicatorLight 2131165200.
     */
    public final static int TextAppearance_TabPageIndicatorBlack = 2131165198;
    public final static int TextAppearance_TabPageIndicatorLight = 2131165200;
    public final static int ToolbarStyle = 2131165196;
    public final static int ToolbarStyle_Dark = 2131165271;
    public final static int ToolbarStyle_Light = 2131165270;
    public final static int Widget = 2131165201;
    public final static int Widget_TabPageIndicatorBlack = 2131165197;
    public final static int Widget_TabPageIndicatorLight = 2131165199;
    /**
     * accountManualSetupH1 and H2 take 2131165250 and 2131165251, then come the _Light pair at
     * 2131165252 and 2131165253 and the _Black pair at 2131165254 and 2131165255, so each variant
     * lies 2 or 4 above its base name.
     */
    public final static int accountManualSetupH1 = 2131165250;
    public final static int accountManualSetupH1_Black = 2131165254;
    public final static int accountManualSetupH1_Light = 2131165252;

    public final static int accountManualSetupH2 = 2131165251;
    public final static int accountManualSetupH2_Black = 2131165255;
    public final static int accountManualSetupH2_Light = 2131165253;
    /**
     * In this pair the dark entry is the higher value: btn_check_holo_light is 2131165193 and
     * btn_check_holo_dark is 2131165194.
     */
    public final static int btn_check_holo_dark = 2131165194;

    public final static int btn_check_holo_light = 2131165193;
    public final static int composeDivider = 2131165274;
    /**
     * Each fd_ light entry equals its dark twin plus 7, so fd_spinner_dark 2131165256 pairs with
     * fd_spinner_light 2131165263. The seven dark values 2131165256 to 2131165262 run in the same
     * order as the seven light ones 2131165263 to 2131165269.
     */
    public final static int fd_autoCompleteTextView_dark = 2131165259;
    public final static int fd_autoCompleteTextView_light = 2131165266;
    public final static int fd_button_dark = 2131165258;
    public final static int fd_button_light = 2131165265;
    public final static int fd_checkbox_dark = 2131165260;
    public final static int fd_checkbox_light = 2131165267;
    public final static int fd_editText_dark = 2131165257;
    public final static int fd_editText_light = 2131165264;
    public final static int fd_radio_dark = 2131165261;
    public final static int fd_radio_light = 2131165268;
    public final static int fd_spinner_dark = 2131165256;
    public final static int fd_spinner_light = 2131165263;
    public final static int fd_toggle_dark = 2131165262;
    public final static int fd_toggle_light = 2131165269;
    public final static int from_address_spinner = 2131165240;
    /**
     * The sixteen iCal entries fill 2131165215 through 2131165230 with no other names mixed in;
     * iCalTextView holds the lowest of them.
     */
    public final static int iCalActionBar = 2131165223;
    public final static int iCalActionBarDivide = 2131165224;
    public final static int iCalBaseEditText = 2131165230;
    public final static int iCalBaseTextView = 2131165217;

    public final static int iCalContextualBase = 2131165222;
    public final static int iCalContextualNewEvent = 2131165221;
    public final static int iCalContextualTextView = 2131165220;
    public final static int iCalDatePicker = 2131165219;
    public final static int iCalEditDescription = 2131165226;
    public final static int iCalEditWhat = 2131165228;
    public final static int iCalEditWhere = 2131165227;
    public final static int iCalOrganizerEdit = 2131165229;
    public final static int iCalOrganizerView = 2131165218;
    public final static int iCalTextPhoneView = 2131165216;
    public final static int iCalTextView = 2131165215;
    public final static int iCalTextViewWarning = 2131165225;
    public final static int line = 2131165273;
    public final static int read_text = 2131165242;

    public final static int unread_text = 2131165241;

    public final static int Widget_ProgressBar_Dark = 2131165236;

    public final static int WidgetListWarnMsg = 2131165275;
    public final static int WidgetListActionbarIcon = 2131165276;

    public final static int WidgetOverflowTheme = 2131165277;

    /**
     * WidgetBackground holds the highest value, 2131165278, so 2131165279 is the first value above
     * the range that a new entry can take without repeating one already here.
     */
    public final static int WidgetBackground = 2131165278;
	
}
