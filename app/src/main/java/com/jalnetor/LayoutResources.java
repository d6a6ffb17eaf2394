/*
 * Named int constants with no state or logic; as compile-time constants they are inlined into the
 * classes that read them.
 */
package com.jalnetor;

/**
 * The 40 values are spread over 2130903040 to 2130903227 with gaps, so unlike StringResources they
 * do not form one unbroken run.
 */
public final class LayoutResources {
	/**
	 * The ten fbrowse_* constants fill 2130903110 to 2130903119 in alphabetical order of name,
	 * from fbrowse_cloud_login up to fbrowse_submenu_item. logcat through logging_notification
	 * take 2130903150 to 2130903154 in the same way.
	 */
	public static final int fbrowse_rename = 2130903116;
	public static final int ab_screen = 2130903040;
	public static final int action_bar_screen = 2130903050;
	public static final int actionbar = 2130903051;
	public static final int about = 2130903041;
	public static final int actionbar_indeterminate_progress = 2130903052;
	public static final int fbrowse_listview_item = 2130903112;
	/**
	 * The ten editor_* constants hold 2130903094 to 2130903103 once each, in alphabetical order of
	 * name: editor_colors_grid is 2130903094 and editor_toolbar is 2130903103.
	 */
	public static final int editor_colors_grid = 2130903094;
	public static final int fbrowse_preference_sliderbar_item = 2130903115;
	public static final int logcat_tags_dialog_item = 2130903153;
	public static final int fbrowse_information = 2130903111;
	public static final int fbrowse_cloud_login = 2130903110;
	public static final int speller_suggestions_list_item = 2130903216;
	public static final int toolbar_overflow_menu = 2130903227;
	public static final int logging_notification = 2130903154;
	public static final int release_notes = 2130903197;
	public static final int error_activity = 2130903106;
	public static final int fbrowse_listview_main = 2130903113;
	public static final int fbrowse_submenu_cloud_item = 2130903118;
	public static final int logcat_tags_dialog = 2130903152;
	public static final int editor_smiles_grid_item = 2130903101;
	public static final int editor_smiles_grid = 2130903099;
	public static final int logcat = 2130903150;
	public static final int fbrowse_preference_sliderbar = 2130903114;
	public static final int resolve_list_item = 2130903198;
	public static final int editor_colors_grid_item = 2130903095;
	public static final int logcat_line = 2130903151;
	public static final int fbrowse_submenu = 2130903117;
	public static final int speller_suggestions = 2130903215;
	public static final int eula = 2130903108;
	public static final int toolbar_overflow_item = 2130903226;
	public static final int saving_layout = 2130903199;
	public static final int editor_font_size_grid = 2130903096;
	public static final int fbrowse_submenu_item = 2130903119;
	public static final int editor_font_size_item = 2130903097;
	public static final int editor_toolbar = 2130903103;
	public static final int editor_smiles_tab_indicator = 2130903102;
	public static final int editor_font_size_options = 2130903098;
	public static final int editor_smiles_grid_content = 2130903100;
	public static final int ask_file_name = 2130903053;
}
