/*
 * Maps attribute names to fixed int identifiers, one public static final int per name, with no
 * methods or state. Each constant is set from a literal, so Java inlines its value into every
 * class that reads it, and a changed value reaches callers only after they are recompiled. Names
 * are listed alphabetically while values are not, so the order of the lines says nothing about the
 * numbers.
 */
package com.elmelia;

public final class AttrResources {
    /**
     * The two accountManualSetup constants hold 2130772075 and 2130772076, the top of the range.
     * The 109 constants in this class take every value from 2130771968 to 2130772076 exactly once.
     */
    public static final int accountManualSetupH1 = 2130772075;
    public static final int accountManualSetupH2 = 2130772076;
    /**
     * The seven actionBar constants fill 2130771968 to 2130771974. actionBarTitleStyle holds the
     * lowest value, not the alphabetically first actionBarButtonWidth.
     */
    public static final int actionBarButtonWidth = 2130771971;
    public static final int actionBarHeight = 2130771970;
    public static final int actionBarItemStyle = 2130771969;
    public static final int actionBarLogo = 2130771972;
    public static final int actionBarOverflowBackground = 2130771973;
    public static final int actionBarOverflowDivider = 2130771974;
    public static final int actionBarTitleStyle = 2130771968;
    public static final int adSize = 2130771975;
    /**
     * The lower-case entries from add (2130772033) through flag (2130772070), including underscore
     * names such as mark_as_read and select_all, form one unbroken run of 38 values spread through
     * the alphabetical list.
     */
    public static final int add = 2130772033;
    public static final int alternatingColor = 2130772015;
    public static final int apid = 2130772011;
    public static final int bgColor = 2130772013;
    public static final int centered = 2130771987;
    public static final int checkbox = 2130772065;
    public static final int checkboxStyle = 2130771976;
    public static final int checkbox_placement = 2130772066;
    /**
     * invalidChipBackground (2130772016) and the seven chip constants (2130772017 to 2130772023)
     * form one contiguous block. Within it, chipBackground comes first and chipFontSize last.
     */
    public static final int chipAlternatesLayout = 2130772020;
    public static final int chipBackground = 2130772017;
    public static final int chipBackgroundPressed = 2130772018;
    public static final int chipDelete = 2130772019;
    public static final int chipFontSize = 2130772023;
    public static final int chipHeight = 2130772022;
    public static final int chipPadding = 2130772021;
    public static final int choose_folder = 2130772041;
    public static final int clear_flag = 2130772050;
    public static final int clear_formatting = 2130772064;
    public static final int clipPadding = 2130771998;
    public static final int compose = 2130772042;
    public static final int delete = 2130772046;
    public static final int displayOptions = 2130771977;
    public static final int down = 2130772059;
    public static final int draftPrefixColor = 2130772024;
    public static final int edit = 2130772035;
    public static final int expander_group = 2130772053;
    public static final int fadeDelay = 2130772009;
    public static final int fadeLength = 2130772010;
    public static final int fades = 2130772008;
    /**
     * The seven fd_ constants run from fd_spinner at 2130772025 to fd_toggle at 2130772031, so
     * their numeric order differs from the alphabetical one shown here.
     */
    public static final int fd_autoCompleteTextView = 2130772028;
    public static final int fd_button = 2130772027;
    public static final int fd_checkbox = 2130772029;
    public static final int fd_editText = 2130772026;
    public static final int fd_radio = 2130772030;
    public static final int fd_spinner = 2130772025;
    public static final int fd_toggle = 2130772031;
    public static final int fillColor = 2130771991;
    public static final int filter = 2130772040;
    public static final int filter_applied = 2130772052;
    public static final int flag = 2130772070;
    public static final int foldersListLocalBackground = 2130772074;
    /**
     * The six footer constants fill 2130771999 to 2130772004 with no gaps, with footerColor lowest
     * and footerPadding highest.
     */
    public static final int footerColor = 2130771999;
    public static final int footerIndicatorHeight = 2130772002;
    public static final int footerIndicatorStyle = 2130772001;
    public static final int footerIndicatorUnderlinePadding = 2130772003;
    public static final int footerLineHeight = 2130772000;
    public static final int footerPadding = 2130772004;
    public static final int fullscreen = 2130772060;
    public static final int gapWidth = 2130771997;
    public static final int help = 2130772067;
    public static final int highlight_rows = 2130772063;
    public static final int importance = 2130772057;
    public static final int info = 2130772056;
    public static final int invalidChipBackground = 2130772016;
    public static final int isLargeScreen = 2130772032;
    public static final int language = 2130772054;
    public static final int lineWidth = 2130771996;
    public static final int lock = 2130772068;
    public static final int mark_as_read = 2130772047;
    public static final int mark_as_unread = 2130772048;
    /**
     * The three messagesList constants are numbered header 2130772071, address 2130772072 and date
     * 2130772073, so the header style comes first numerically though it is listed last.
     */
    public static final int messagesListAddressStyle = 2130772072;
    public static final int messagesListDateStyle = 2130772073;
    public static final int messagesListHeaderStyle = 2130772071;
    public static final int move = 2130772045;
    public static final int overflow = 2130772062;
    public static final int pageColor = 2130771992;
    public static final int print = 2130772055;
    public static final int radius = 2130771993;
    public static final int recover = 2130772043;
    public static final int refresh = 2130772039;
    public static final int refreshInt = 2130772012;
    public static final int remove = 2130772034;
    public static final int reply = 2130772061;
    public static final int search = 2130772036;
    public static final int select_all = 2130772051;
    public static final int selectedBold = 2130772005;
    public static final int selectedColor = 2130771988;
    public static final int send = 2130772038;
    public static final int set_flag = 2130772049;
    public static final int small_paper_clip = 2130772069;
    public static final int snap = 2130771994;
    public static final int spam = 2130772044;
    public static final int spell = 2130772037;
    public static final int strokeColor = 2130771995;
    public static final int strokeWidth = 2130771989;
    public static final int textColor = 2130772014;
    public static final int titlePadding = 2130772006;
    /**
     * The four toolbar constants fill 2130771978 to 2130771981 in the order style, item
     * background, height, item icon width.
     */
    public static final int toolbarHeight = 2130771980;
    public static final int toolbarItemBackground = 2130771979;
    public static final int toolbarItemIconWidth = 2130771981;
    public static final int toolbarStyle = 2130771978;
    public static final int topPadding = 2130772007;
    public static final int unselectedColor = 2130771990;
    public static final int up = 2130772058;
    /**
     * The five vpi style constants fill 2130771982 to 2130771986 in the order circle, line, title,
     * tab, underline, so tab and title swap places relative to the listing.
     */
    public static final int vpiCirclePageIndicatorStyle = 2130771982;
    public static final int vpiLinePageIndicatorStyle = 2130771983;
    public static final int vpiTabPageIndicatorStyle = 2130771985;
    public static final int vpiTitlePageIndicatorStyle = 2130771984;
    public static final int vpiUnderlinePageIndicatorStyle = 2130771986;
}
