/*
 * Maps 202 names to int constants numbered 2130903040 through 2130903241, one apart, in the same
 * ASCII order in which the names are declared. As a result no two values collide, and a value's
 * offset from 2130903040 equals its field's position in the list. Callers read them statically,
 * for example LayoutIds.about. Each field is static final with a constant initializer, so javac
 * copies the number into every class that names it, and a changed value reaches those classes only
 * after they are recompiled. No value here falls inside the ranges used by MenuIds, RawIds or
 * StyleIds.
 */
package com.elmelia;

/**
 * Declared final, so no subclass can add or hide constants; the class holds no methods or instance
 * state, only the compile-time int constants below.
 */
public final class LayoutIds {
	/**
	 * This first entry sets the base: every later field equals 2130903040 plus its zero-based
	 * position, so ab_screen is position 0 and about, at 2130903041, is position 1.
	 */
	public static final int ab_screen = 2130903040;
	/**
	 * RawIds also declares about, eula and release_notes, but with unrelated values (2131099648
	 * there for about), so a reference must name its class, and an int taken from one class cannot
	 * stand in for the other.
	 */
	public static final int about = 2130903041;
	/**
	 * The five account_manual_setup entries run from 2130903042 to 2130903046 without gaps,
	 * because the variants sort next to each other by name in the order _1, _2, _ews, _exchange,
	 * _office365.
	 */
	public static final int account_manual_setup_1 = 2130903042;
	public static final int account_manual_setup_2 = 2130903043;
	public static final int account_manual_setup_ews = 2130903044;
	public static final int account_manual_setup_exchange = 2130903045;
	public static final int account_manual_setup_office365 = 2130903046;
	public static final int account_setup_basics = 2130903047;
	public static final int accounts_list_header = 2130903048;
	public static final int accounts_list_item = 2130903049;
	/**
	 * action_bar_screen (2130903050) sorts ahead of actionbar (2130903051) because the
	 * underscore's code 95 is below the letter b's 98, so similar-looking names sit by code point,
	 * not by how they read.
	 */
	public static final int action_bar_screen = 2130903050;
	public static final int actionbar = 2130903051;
	public static final int actionbar_indeterminate_progress = 2130903052;
	public static final int ask_file_name = 2130903053;
	public static final int attachments_activity = 2130903054;
	public static final int attachments_item = 2130903055;
	public static final int attachments_preload_prefs = 2130903056;
	public static final int auth_failed_dialog = 2130903057;
	public static final int auto_completion_line_with_fixed_colors = 2130903058;
	public static final int background_errors_bar = 2130903059;
	public static final int bookmarks_list_item = 2130903060;
	/**
	 * The four certificate entries run from 2130903061 to 2130903064, and certificate_dialog comes
	 * before certificates_chain_dialog because the underscore sorts before s.
	 */
	public static final int certificate_dialog = 2130903061;
	public static final int certificates_chain_dialog = 2130903062;
	public static final int certificates_chain_list_item = 2130903063;
	public static final int certificates_dialog_report_line = 2130903064;
	public static final int change_lock_password_dialog = 2130903065;
	public static final int chips_alternate_item = 2130903066;
	public static final int chips_recipient_dropdown_item = 2130903067;
	public static final int color_swatch = 2130903068;
	public static final int colorpicker = 2130903069;
	public static final int colors_list_item = 2130903070;
	/**
	 * compose2 takes 2130903071, ahead of compose_address, because the digit 2 (code 50) sorts
	 * below the underscore (95).
	 */
	public static final int compose2 = 2130903071;
	public static final int compose_address = 2130903072;
	public static final int compose_attachment = 2130903073;
	public static final int compose_error_bar = 2130903074;
	public static final int compose_signer = 2130903075;
	public static final int compose_to = 2130903076;
	public static final int connection_management = 2130903077;
	public static final int connection_status = 2130903078;
	public static final int contact_v2 = 2130903079;
	public static final int contacts_chooser_activity = 2130903080;
	public static final int contacts_chooser_selected_items = 2130903081;
	public static final int content_cleanup_prefs = 2130903082;
	public static final int content_with_bottom_toolbar = 2130903083;
	public static final int copy_chip_dialog_layout = 2130903084;
	public static final int crypto_toolbar_2 = 2130903085;
	public static final int days_to_keep_content = 2130903086;
	public static final int delete_with_inline_confirmation = 2130903087;
	public static final int disable_certs_warning = 2130903088;
	public static final int disposition_notifications_bar = 2130903089;
	public static final int dispositions_bar = 2130903090;
	public static final int dispositions_bar_item = 2130903091;
	public static final int dispositions_bar_try_again = 2130903092;
	public static final int drafts_prefs = 2130903093;
	public static final int editor_colors_grid = 2130903094;
	public static final int editor_colors_grid_item = 2130903095;
	public static final int editor_font_size_grid = 2130903096;
	public static final int editor_font_size_item = 2130903097;
	public static final int editor_font_size_options = 2130903098;
	public static final int editor_smiles_grid = 2130903099;
	public static final int editor_smiles_grid_content = 2130903100;
	public static final int editor_smiles_grid_item = 2130903101;
	public static final int editor_smiles_tab_indicator = 2130903102;
	public static final int editor_toolbar = 2130903103;
	public static final int editor_toolbar_2 = 2130903104;
	/**
	 * error, error_activity and error_layout are three separate values, 2130903105 to 2130903107;
	 * in this ordering a name always precedes the longer names it is a prefix of.
	 */
	public static final int error = 2130903105;
	public static final int error_activity = 2130903106;
	public static final int error_layout = 2130903107;
	/**
	 * Worked offset: eula is field 68 counting from zero, and 2130903040 + 68 gives 2130903108.
	 */
	public static final int eula = 2130903108;
	public static final int faq = 2130903109;
	public static final int fbrowse_cloud_login = 2130903110;
	public static final int fbrowse_information = 2130903111;
	public static final int fbrowse_listview_item = 2130903112;
	public static final int fbrowse_listview_main = 2130903113;
	public static final int fbrowse_preference_sliderbar = 2130903114;
	public static final int fbrowse_preference_sliderbar_item = 2130903115;
	public static final int fbrowse_rename = 2130903116;
	public static final int fbrowse_submenu = 2130903117;
	public static final int fbrowse_submenu_cloud_item = 2130903118;
	public static final int fbrowse_submenu_item = 2130903119;
	public static final int folder_options_dialog = 2130903120;
	public static final int folders_list = 2130903121;
	public static final int folders_list_activity = 2130903122;
	public static final int folders_list_activity_tab = 2130903123;
	public static final int folders_list_item = 2130903124;
	public static final int full_screen_mode = 2130903125;
	/**
	 * group_editor_address_item (2130903126) comes before groups_editor (2130903127) for the same
	 * reason: the underscore's code is below s.
	 */
	public static final int group_editor_address_item = 2130903126;
	public static final int groups_editor = 2130903127;
	public static final int groups_list = 2130903128;
	public static final int groups_list_item = 2130903129;
	public static final int headers_dialog_content = 2130903130;
	public static final int history_adapter_item = 2130903131;
	public static final int home = 2130903132;
	public static final int ical_event_view = 2130903133;
	public static final int ical_event_view_on_phone = 2130903134;
	public static final int identities_list = 2130903135;
	public static final int identity_list_item = 2130903136;
	public static final int identity_setup_smtp = 2130903137;
	public static final int import_export_activity = 2130903138;
	public static final int import_export_list_is_empty = 2130903139;
	public static final int indexing_prefs = 2130903140;
	public static final int invalid_license_notification = 2130903141;
	public static final int inventory_item = 2130903142;
	public static final int language_chooser = 2130903143;
	public static final int language_picker = 2130903144;
	/**
	 * Near the midpoint: 2130903145 minus 2130903040 is 105, so list is the 106th of the 202
	 * fields, followed directly by list_is_empty at 2130903146.
	 */
	public static final int list = 2130903145;
	public static final int list_is_empty = 2130903146;
	public static final int load_more_spinner_item = 2130903147;
	public static final int location = 2130903148;
	public static final int lock_prefs_activity = 2130903149;
	public static final int logcat = 2130903150;
	public static final int logcat_line = 2130903151;
	public static final int logcat_tags_dialog = 2130903152;
	public static final int logcat_tags_dialog_item = 2130903153;
	public static final int logging_notification = 2130903154;
	public static final int manipulate_files = 2130903155;
	public static final int mbox_export_activity = 2130903156;
	public static final int mbox_export_list_item = 2130903157;
	public static final int mbox_import_activity = 2130903158;
	/**
	 * message_activity (2130903159) and messages_filter_dialog (2130903164) are five apart,
	 * because all message_ names sort before any messages_ name, the underscore coming before s.
	 */
	public static final int message_activity = 2130903159;
	public static final int message_view_draft_item = 2130903160;
	public static final int message_viewer_headers_v3 = 2130903161;
	public static final int message_viewer_v3 = 2130903162;
	public static final int message_viewer_web_toolbar_v3 = 2130903163;
	public static final int messages_filter_dialog = 2130903164;
	public static final int messages_list = 2130903165;
	public static final int messages_list_activity_with_split = 2130903166;
	/**
	 * messages_list_item_preview (2130903167) precedes messages_list_item_v2 (2130903168) because
	 * p sorts before v.
	 */
	public static final int messages_list_item_preview = 2130903167;
	public static final int messages_list_item_v2 = 2130903168;
	public static final int messages_list_more_item = 2130903169;
	public static final int more_item = 2130903170;
	public static final int notification_channels_dialog = 2130903171;
	public static final int notification_icons = 2130903172;
	public static final int one_time_error_bar = 2130903173;
	/**
	 * The prefs_ group spans 2130903174 to 2130903187, fourteen values; prefs_rules_list lands
	 * after every prefs_rule_editor entry because prefs_rule_ sorts before prefs_rules.
	 */
	public static final int prefs_account = 2130903174;
	public static final int prefs_identity = 2130903175;
	public static final int prefs_main = 2130903176;
	public static final int prefs_rule_editor = 2130903177;
	public static final int prefs_rule_editor_accounts = 2130903178;
	public static final int prefs_rule_editor_actions = 2130903179;
	public static final int prefs_rule_editor_days = 2130903180;
	public static final int prefs_rule_editor_locations_list_item = 2130903181;
	public static final int prefs_rule_editor_match_by = 2130903182;
	public static final int prefs_rule_editor_notifications = 2130903183;
	public static final int prefs_rule_editor_time = 2130903184;
	public static final int prefs_rules_list = 2130903185;
	public static final int prefs_rules_list_item = 2130903186;
	public static final int prefs_show_sent_having_reports = 2130903187;
	public static final int preload_and_index = 2130903188;
	public static final int preview_subject_color = 2130903189;
	public static final int quick_response_editor = 2130903190;
	public static final int quick_response_insert_list_item = 2130903191;
	public static final int quick_response_list = 2130903192;
	public static final int quick_response_list_item = 2130903193;
	public static final int receiver = 2130903194;
	public static final int receiver_label = 2130903195;
	public static final int recentcolors = 2130903196;
	/**
	 * release_notes here (2130903197) and RawIds.release_notes (2131099664) share only the name,
	 * so the two values are not interchangeable.
	 */
	public static final int release_notes = 2130903197;
	public static final int resolve_list_item = 2130903198;
	public static final int saving_layout = 2130903199;
	public static final int secondary_smtp_list_item = 2130903200;
	public static final int sent_mail_prefs = 2130903201;
	public static final int show_disposition_bar = 2130903202;
	public static final int show_images_bar = 2130903203;
	public static final int show_original_message_bar = 2130903204;
	/**
	 * The five simple entries occupy 2130903205 to 2130903209. Every constant here is a plain int,
	 * so the compiler accepts a value from any of the four ID classes wherever an int is expected;
	 * only the class prefix at the point of use tells them apart.
	 */
	public static final int simple = 2130903205;
	public static final int simple_auto_completion_item = 2130903206;
	public static final int simple_radio = 2130903207;
	public static final int simple_spinner_item = 2130903208;
	public static final int simple_textview = 2130903209;
	public static final int spam_auto_move_bar = 2130903210;
	public static final int spam_bar = 2130903211;
	public static final int spam_blacklist_activity = 2130903212;
	public static final int spam_blacklist_item = 2130903213;
	public static final int spam_blacklist_tab = 2130903214;
	public static final int speller_suggestions = 2130903215;
	public static final int speller_suggestions_list_item = 2130903216;
	public static final int subject_list_item = 2130903217;
	public static final int subscribed_folders_dialog = 2130903218;
	public static final int survey = 2130903219;
	public static final int sync_prefs = 2130903220;
	public static final int sync_time_etc = 2130903221;
	public static final int template_info_bar = 2130903222;
	public static final int template_list = 2130903223;
	public static final int toolbar = 2130903224;
	public static final int toolbar_button = 2130903225;
	public static final int toolbar_overflow_item = 2130903226;
	public static final int toolbar_overflow_menu = 2130903227;
	public static final int unlock_dialog = 2130903228;
	public static final int viewer_crypto_bar = 2130903229;
	public static final int web_view = 2130903230;
	/**
	 * The eleven widget_ entries close the list, from 2130903231 to 2130903241.
	 */
	public static final int widget_busy = 2130903231;
	public static final int widget_busy_v14 = 2130903232;
	public static final int widget_empty = 2130903233;
	public static final int widget_icon_config = 2130903234;
	public static final int widget_icon_counter = 2130903235;
	public static final int widget_list = 2130903236;
	public static final int widget_list_more_messages = 2130903237;
	public static final int widget_main_4x2 = 2130903238;
	public static final int widget_messages_list_item_v2 = 2130903239;
	public static final int widget_overflow_list = 2130903240;
	/**
	 * Last and highest value: 2130903040 + 201 = 2130903241, still 16580406 below
	 * Integer.MAX_VALUE (2147483647), so every value here is a positive int.
	 */
	public static final int widget_statusbar = 2130903241;
}
