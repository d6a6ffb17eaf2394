/*
 * Declares named int id constants and nothing else, with no methods and no changing state. Each is
 * a static final int set from a literal, so Java inlines the value into every class that reads it.
 * A number changed here reaches those classes only after they are recompiled. Declaration order
 * carries no meaning, since no constant depends on another.
 */
package com.jalnetor;

/**
 * Several names here also exist in other classes of this package with different values. For
 * example, fbrowse_rename is 2131362104 here but 2130903116 in LayoutResources, so a reference
 * must keep its class qualifier. Statically importing two of these classes makes such a shared
 * name ambiguous, and the code then fails to compile.
 */
public final class IdResources {
	/**
	 * The first 23 constants, down to menu_refresh, hold each value from 2131361792 to 2131361814
	 * exactly once, though not in declaration order. For example, fbrowse_select_all is 2131361792
	 * and underline is 2131361814.
	 */
	public static final int useLogo = 2131361806;
	public static final int homeAsUp = 2131361808;
	public static final int none = 2131361812;
	public static final int showTitle = 2131361809;
	public static final int triangle = 2131361813;
	public static final int underline = 2131361814;
	public static final int actionbar_item_refresh = 2131361803;
	public static final int menu_overflow = 2131361805;
	public static final int fbrowse_select_all = 2131361792;
	public static final int fbrowse_select_clear_all = 2131361794;
	public static final int fbrowse_select_clear_in_folder = 2131361793;
	public static final int fbrowse_oper_create_folder = 2131361798;
	public static final int fbrowse_oper_refresh = 2131361799;
	public static final int actionbar = 2131361800;
	public static final int fbrowse_action_discard = 2131361797;
	public static final int showCustom = 2131361810;
	public static final int showHome = 2131361807;
	public static final int disableHome = 2131361811;
	public static final int fbrowse_logging = 2131361795;
	public static final int actionbar_title = 2131361801;
	public static final int actionbar_item_refresh_progress = 2131361802;
	public static final int fbrowse_action_done = 2131361796;
	public static final int menu_refresh = 2131361804;
	public static final int eula_button = 2131361845;
	public static final int next_button = 2131361846;
	public static final int release_notes_button = 2131361844;
	public static final int ab_content = 2131361842;
	public static final int ab_top = 2131361841;
	public static final int web_view = 2131361843;
	public static final int separator_line = 2131361898;
	public static final int ab_bottom = 2131361897;
	/**
	 * From decline down to preference_sliderbar_title, every constant except list and buttons
	 * holds a distinct value from 2131362065 to 2131362107. Together they fill that run of 43
	 * values: accept is 2131362065 and fbrowse_submenu_item_text is 2131362107.
	 */
	public static final int decline = 2131362066;
	public static final int accept = 2131362065;
	public static final int eula = 2131362068;
	public static final int eula_header = 2131362067;
	public static final int fbrowse_not_logging_text = 2131362090;
	public static final int fbrowse_not_logging_layout = 2131362089;
	public static final int fbrowse_logging_button = 2131362091;
	public static final int fbrowse_layout_path = 2131362084;
	public static final int fbrowse_textview_path = 2131362087;
	public static final int fbrowse_textview_path_root = 2131362086;
	public static final int fbrowse_select_root = 2131362085;
	public static final int selaccount_listview = 2131362088;
	public static final int fbrowse_layout_main = 2131362083;
	public static final int fbrowse_submenu_listview = 2131362105;
	public static final int fbrowse_rename = 2131362104;
	public static final int fbrowse_item_layout_submenu = 2131362081;
	public static final int fbrowse_item_layout_date = 2131362078;
	public static final int fbrowse_image_submenu = 2131362082;
	public static final int fbrowse_item_textview_time = 2131362080;
	public static final int fbrowse_item_textview_date = 2131362079;
	public static final int fbrowse_item_textview_size = 2131362077;
	public static final int fbrowse_item_textview_name = 2131362076;
	public static final int fbrowse_item_imageview_type = 2131362075;
	public static final int fbrowse_item_imageview_checkbox = 2131362074;
	public static final int fbrowse_layout_information = 2131362073;
	public static final int list = 2131361932;
	public static final int cloud_login_start = 2131362072;
	public static final int cloud_login_show_pwd = 2131362071;
	public static final int cloud_login_pass = 2131362070;
	public static final int cloud_login_email = 2131362069;
	public static final int fbrowse_submenu_item_text = 2131362107;
	public static final int fbrowse_submenu_item_icon = 2131362106;
	public static final int buttons = 2131361920;
	public static final int fbrowse_layout_tasks = 2131362097;
	public static final int fbrowse_textview_tasks = 2131362098;
	public static final int fbrowse_textview_dirs = 2131362096;
	public static final int browse_label_dirs = 2131362095;
	public static final int fbrowse_textview_files = 2131362094;
	public static final int browse_label_files = 2131362093;
	public static final int browse_files_stat = 2131362092;
	public static final int button_refresh = 2131362099;
	public static final int preference_sliderbar_seek = 2131362102;
	public static final int preference_sliderbar_max = 2131362103;
	public static final int preference_sliderbar_min = 2131362101;
	public static final int preference_sliderbar_title = 2131362100;
	/**
	 * preference_slidebar_title and preference_slideber_summary, at 16842752 and 16842753, lie far
	 * below every other value in the class, which all start at 2131361792. They therefore sit
	 * outside the numbering the other ids share.
	 */
	public static final int preference_slidebar_title = 16842752;
	public static final int preference_slideber_summary = 16842753;
	public static final int progress_bar = 2131362211;
	public static final int layout_main = 2131362123;
	public static final int title = 2131362196;
	public static final int icon = 2131362304;
	public static final int text = 2131361926;
	public static final int ok_button = 2131361939;
	public static final int cancel_button = 2131361940;
	public static final int progress_circle = 2131362332;
	public static final int error_message = 2131361923;
	/**
	 * editor_toolbar and the formatting and scrolling names around it, from grid through copy plus
	 * highlight, version, subscript, undo and superscript further down, hold each value from
	 * 2131362037 to 2131362058 once. auto_scroll, cancel, text1, checkbox, edit, size, ext and
	 * text2 fall outside that run.
	 */
	public static final int editor_toolbar = 2131362041;
	public static final int horizontal_scroll = 2131362042;
	public static final int image = 2131362040;
	public static final int border = 2131362038;
	public static final int color = 2131362039;
	public static final int grid = 2131362037;
	public static final int bold = 2131362044;
	public static final int auto_scroll = 2131362205;
	public static final int smile = 2131362043;
	public static final int clear_formatting = 2131362051;
	public static final int bullets = 2131362047;
	public static final int redo = 2131362053;
	public static final int submit = 2131362057;
	public static final int italic = 2131362045;
	public static final int font = 2131362048;
	public static final int scrollable_to_the_left = 2131362054;
	public static final int copy = 2131362058;
	public static final int cancel = 2131361911;
	public static final int text1 = 2131362300;
	public static final int checkbox = 2131361909;
	public static final int highlight = 2131362046;
	public static final int scrollable_to_the_right = 2131362055;
	public static final int edit = 2131361900;
	public static final int version = 2131362056;
	public static final int subscript = 2131362049;
	public static final int undo = 2131362052;
	public static final int superscript = 2131362050;
	public static final int size = 2131361981;
	public static final int ext = 2131361899;
	public static final int text2 = 2131362331;
}
