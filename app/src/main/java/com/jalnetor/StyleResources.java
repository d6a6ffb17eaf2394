/*
 * Named style int constants, inlined at compile time. The 30 values cover 2131165184 to 2131165213
 * exactly once, in an order unrelated to declaration.
 */
package com.jalnetor;

public final class StyleResources {
	public static final int ToolbarStyle = 2131165196;
	public static final int FbrowserItemStyle = 2131165190;
	/**
	 * The Custom*PageIndicatorBlack and Custom*PageIndicatorLight sets list Title, Line, Circle,
	 * Tab and Underline in the same numeric order. Each Light value is 6 above its Black partner,
	 * for example CustomCirclePageIndicatorBlack 2131165205 and CustomCirclePageIndicatorLight
	 * 2131165211.
	 */
	public static final int CustomCirclePageIndicatorBlack = 2131165205;
	public static final int Commons_Base_Light = 2131165191;
	public static final int CompatibilityActionBarStyle = 2131165184;
	public static final int Widget_TabPageIndicatorBlack = 2131165197;
	public static final int btn_check_holo_dark = 2131165194;
	public static final int CompatibilityActionBarTitleStyleDark = 2131165188;
	public static final int TextAppearance_TabPageIndicatorBlack = 2131165198;
	public static final int Commons_Base_Black = 2131165192;
	public static final int ActionBarStyle = 2131165195;
	public static final int CustomTabPageIndicatorLight = 2131165212;
	/**
	 * StyledIndicatorsBlack at 2131165202 and StyledIndicatorsLight at 2131165208 sit just before
	 * their Black and Light sets, the same 6 apart.
	 */
	public static final int StyledIndicatorsBlack = 2131165202;
	public static final int CompatibilityActionBarItemStyle = 2131165186;
	public static final int CustomTitlePageIndicatorLight = 2131165209;
	public static final int CustomUnderlinePageIndicatorBlack = 2131165207;
	public static final int CompatibilityActionBarTitleStyle = 2131165187;
	public static final int StyledIndicatorsLight = 2131165208;
	public static final int CustomUnderlinePageIndicatorLight = 2131165213;
	public static final int FbrowserSubMenuStyle = 2131165189;
	public static final int CustomLinePageIndicatorLight = 2131165210;
	public static final int CustomCirclePageIndicatorLight = 2131165211;
	public static final int TextAppearance_TabPageIndicatorLight = 2131165200;
	public static final int CustomLinePageIndicatorBlack = 2131165204;
	public static final int CompatibilityActionBarStyleDark = 2131165185;
	public static final int btn_check_holo_light = 2131165193;
	public static final int Widget_TabPageIndicatorLight = 2131165199;
	public static final int Widget = 2131165201;
	public static final int CustomTabPageIndicatorBlack = 2131165206;
	public static final int CustomTitlePageIndicatorBlack = 2131165203;
}
