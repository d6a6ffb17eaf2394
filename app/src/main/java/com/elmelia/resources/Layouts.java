/*
 * Holds one public static final int per name, with the names in ASCII order and the values rising
 * by exactly one from 2130903040 at the top to 2130903241 at the bottom. That makes the 202
 * entries distinct and leaves no gaps in the run. Each initializer is a literal, so every field is
 * a compile-time constant that javac copies into each referencing class. Editing a value here
 * therefore has no effect on callers that are already compiled until they are rebuilt. Because the
 * values are constant expressions they can also serve as switch case labels, where two equal
 * values would be a compile error.
 */
package com.elmelia.resources;

public final class Layouts {
	/**
	 * The base of the run: each later value equals 2130903040 plus the entry's zero-based
	 * position, so ab_screen at position 0 takes the base itself.
	 */
	public final static int ab_screen = 2130903040;
	/**
	 * Shares its name with RawResources.about but holds a different value (2130903041 against
	 * 2131099648), so a reference must name the class, for example Layouts.about, to get this one.
	 */
	public final static int about = 2130903041;
	/**
	 * account_manual_setup_1 sits at position 2, giving 2130903040 + 2 = 2130903042; it and the
	 * four account_manual_setup variants after it fill 2130903042 through 2130903046.
	 */
	public final static int account_manual_setup_1 = 2130903042;
	public final static int account_manual_setup_2 = 2130903043;
	public final static int account_manual_setup_ews = 2130903044;
	public final static int account_manual_setup_exchange = 2130903045;
	public final static int account_manual_setup_office365 = 2130903046;
	public final static int account_setup_basics = 2130903047;
	public final static int accounts_list_header = 2130903048;
	public final static int accounts_list_item = 2130903049;
	/**
	 * action_bar_screen sorts before actionbar because the underscore (0x5F in ASCII) is lower
	 * than the letter b (0x62), which is why these two near-identical names take 2130903050 and
	 * 2130903051 in that order.
	 */
	public final static int action_bar_screen = 2130903050;
	public final static int actionbar = 2130903051;
	public final static int actionbar_indeterminate_progress = 2130903052;
	public final static int ask_file_name = 2130903053;
	public final static int attachments_activity = 2130903054;
	public final static int attachments_item = 2130903055;
	public final static int attachments_preload_prefs = 2130903056;
	public final static int auth_failed_dialog = 2130903057;
	public final static int auto_completion_line_with_fixed_colors = 2130903058;
	public final static int background_errors_bar = 2130903059;
	public final static int bookmarks_list_item = 2130903060;
	public final static int certificate_dialog = 2130903061;
	public final static int certificates_chain_dialog = 2130903062;
	public final static int certificates_chain_list_item = 2130903063;
	public final static int certificates_dialog_report_line = 2130903064;
	public final static int change_lock_password_dialog = 2130903065;
	public final static int chips_alternate_item = 2130903066;
	public final static int chips_recipient_dropdown_item = 2130903067;
	/**
	 * The same underscore rule places color_swatch (2130903068) ahead of colorpicker (2130903069),
	 * and colorpicker ahead of colors_list_item (2130903070) because p sorts below s.
	 */
	public final static int color_swatch = 2130903068;
	public final static int colorpicker = 2130903069;
	public final static int colors_list_item = 2130903070;
	/**
	 * compose2 comes before compose_address because the digit 2 (0x32 in ASCII) sorts below the
	 * underscore; the compose_ names then form the unbroken block 2130903072 to 2130903076.
	 */
	public final static int compose2 = 2130903071;
	public final static int compose_address = 2130903072;
	public final static int compose_attachment = 2130903073;
	public final static int compose_error_bar = 2130903074;
	public final static int compose_signer = 2130903075;
	public final static int compose_to = 2130903076;
	public final static int connection_management = 2130903077;
	public final static int connection_status = 2130903078;
	public final static int contact_v2 = 2130903079;
	public final static int contacts_chooser_activity = 2130903080;
	public final static int contacts_chooser_selected_items = 2130903081;
	public final static int content_cleanup_prefs = 2130903082;
	public final static int content_with_bottom_toolbar = 2130903083;
	public final static int copy_chip_dialog_layout = 2130903084;
	public final static int crypto_toolbar_2 = 2130903085;
	public final static int days_to_keep_content = 2130903086;
	public final static int delete_with_inline_confirmation = 2130903087;
	public final static int disable_certs_warning = 2130903088;
	public final static int disposition_notifications_bar = 2130903089;
	public final static int dispositions_bar = 2130903090;
	public final static int dispositions_bar_item = 2130903091;
	public final static int dispositions_bar_try_again = 2130903092;
	public final static int drafts_prefs = 2130903093;
	/**
	 * The eleven editor_ names are adjacent in sorted order, so they occupy the contiguous values
	 * 2130903094 through 2130903104.
	 */
	public final static int editor_colors_grid = 2130903094;
	public final static int editor_colors_grid_item = 2130903095;
	public final static int editor_font_size_grid = 2130903096;
	public final static int editor_font_size_item = 2130903097;
	public final static int editor_font_size_options = 2130903098;
	public final static int editor_smiles_grid = 2130903099;
	public final static int editor_smiles_grid_content = 2130903100;
	public final static int editor_smiles_grid_item = 2130903101;
	public final static int editor_smiles_tab_indicator = 2130903102;
	public final static int editor_toolbar = 2130903103;
	public final static int editor_toolbar_2 = 2130903104;
	public final static int error = 2130903105;
	public final static int error_activity = 2130903106;
	public final static int error_layout = 2130903107;
	/**
	 * Shares its name with RawResources.eula, which holds the unrelated value 2131099651, so the
	 * two are not interchangeable.
	 */
	public final static int eula = 2130903108;
	public final static int faq = 2130903109;
	/**
	 * The ten fbrowse_ entries take 2130903110 through 2130903119; folder_options_dialog follows
	 * at 2130903120 because fb sorts below fo.
	 */
	public final static int fbrowse_cloud_login = 2130903110;
	public final static int fbrowse_information = 2130903111;
	public final static int fbrowse_listview_item = 2130903112;
	public final static int fbrowse_listview_main = 2130903113;
	public final static int fbrowse_preference_sliderbar = 2130903114;
	public final static int fbrowse_preference_sliderbar_item = 2130903115;
	public final static int fbrowse_rename = 2130903116;
	public final static int fbrowse_submenu = 2130903117;
	public final static int fbrowse_submenu_cloud_item = 2130903118;
	public final static int fbrowse_submenu_item = 2130903119;
	public final static int folder_options_dialog = 2130903120;
	public final static int folders_list = 2130903121;
	public final static int folders_list_activity = 2130903122;
	public final static int folders_list_activity_tab = 2130903123;
	public final static int folders_list_item = 2130903124;
	public final static int full_screen_mode = 2130903125;
	public final static int group_editor_address_item = 2130903126;
	public final static int groups_editor = 2130903127;
	public final static int groups_list = 2130903128;
	public final static int groups_list_item = 2130903129;
	public final static int headers_dialog_content = 2130903130;
	public final static int history_adapter_item = 2130903131;
	public final static int home = 2130903132;
	public final static int ical_event_view = 2130903133;
	public final static int ical_event_view_on_phone = 2130903134;
	public final static int identities_list = 2130903135;
	public final static int identity_list_item = 2130903136;
	public final static int identity_setup_smtp = 2130903137;
	public final static int import_export_activity = 2130903138;
	public final static int import_export_list_is_empty = 2130903139;
	public final static int indexing_prefs = 2130903140;
	public final static int invalid_license_notification = 2130903141;
	public final static int inventory_item = 2130903142;
	public final static int language_chooser = 2130903143;
	public final static int language_picker = 2130903144;
	public final static int list = 2130903145;
	public final static int list_is_empty = 2130903146;
	public final static int load_more_spinner_item = 2130903147;
	public final static int location = 2130903148;
	public final static int lock_prefs_activity = 2130903149;
	public final static int logcat = 2130903150;
	public final static int logcat_line = 2130903151;
	public final static int logcat_tags_dialog = 2130903152;
	public final static int logcat_tags_dialog_item = 2130903153;
	public final static int logging_notification = 2130903154;
	public final static int manipulate_files = 2130903155;
	public final static int mbox_export_activity = 2130903156;
	public final static int mbox_export_list_item = 2130903157;
	public final static int mbox_import_activity = 2130903158;
	public final static int message_activity = 2130903159;
	public final static int message_view_draft_item = 2130903160;
	public final static int message_viewer_headers_v3 = 2130903161;
	public final static int message_viewer_v3 = 2130903162;
	public final static int message_viewer_web_toolbar_v3 = 2130903163;
	public final static int messages_filter_dialog = 2130903164;
	/**
	 * A mid-list check of the rule: messages_list is at position 125, and 2130903040 + 125 =
	 * 2130903165.
	 */
	public final static int messages_list = 2130903165;
	public final static int messages_list_activity_with_split = 2130903166;
	public final static int messages_list_item_preview = 2130903167;
	public final static int messages_list_item_v2 = 2130903168;
	public final static int messages_list_more_item = 2130903169;
	public final static int more_item = 2130903170;
	public final static int notification_channels_dialog = 2130903171;
	public final static int notification_icons = 2130903172;
	public final static int one_time_error_bar = 2130903173;
	public final static int prefs_account = 2130903174;
	public final static int prefs_identity = 2130903175;
	public final static int prefs_main = 2130903176;
	public final static int prefs_rule_editor = 2130903177;
	public final static int prefs_rule_editor_accounts = 2130903178;
	public final static int prefs_rule_editor_actions = 2130903179;
	public final static int prefs_rule_editor_days = 2130903180;
	public final static int prefs_rule_editor_locations_list_item = 2130903181;
	public final static int prefs_rule_editor_match_by = 2130903182;
	public final static int prefs_rule_editor_notifications = 2130903183;
	public final static int prefs_rule_editor_time = 2130903184;
	public final static int prefs_rules_list = 2130903185;
	public final static int prefs_rules_list_item = 2130903186;
	public final static int prefs_show_sent_having_reports = 2130903187;
	public final static int preload_and_index = 2130903188;
	public final static int preview_subject_color = 2130903189;
	public final static int quick_response_editor = 2130903190;
	public final static int quick_response_insert_list_item = 2130903191;
	public final static int quick_response_list = 2130903192;
	public final static int quick_response_list_item = 2130903193;
	public final static int receiver = 2130903194;
	public final static int receiver_label = 2130903195;
	public final static int recentcolors = 2130903196;
	/**
	 * Same name as RawResources.release_notes (2131099664) but a different value, so code that
	 * picks one by bare name would get the wrong number.
	 */
	public final static int release_notes = 2130903197;
	public final static int resolve_list_item = 2130903198;
	public final static int saving_layout = 2130903199;
	public final static int secondary_smtp_list_item = 2130903200;
	public final static int sent_mail_prefs = 2130903201;
	public final static int show_disposition_bar = 2130903202;
	public final static int show_images_bar = 2130903203;
	public final static int show_original_message_bar = 2130903204;
	public final static int simple = 2130903205;
	public final static int simple_auto_completion_item = 2130903206;
	public final static int simple_radio = 2130903207;
	public final static int simple_spinner_item = 2130903208;
	public final static int simple_textview = 2130903209;
	public final static int spam_auto_move_bar = 2130903210;
	public final static int spam_bar = 2130903211;
	public final static int spam_blacklist_activity = 2130903212;
	public final static int spam_blacklist_item = 2130903213;
	public final static int spam_blacklist_tab = 2130903214;
	public final static int speller_suggestions = 2130903215;
	public final static int speller_suggestions_list_item = 2130903216;
	public final static int subject_list_item = 2130903217;
	public final static int subscribed_folders_dialog = 2130903218;
	public final static int survey = 2130903219;
	public final static int sync_prefs = 2130903220;
	public final static int sync_time_etc = 2130903221;
	public final static int template_info_bar = 2130903222;
	public final static int template_list = 2130903223;
	public final static int toolbar = 2130903224;
	public final static int toolbar_button = 2130903225;
	public final static int toolbar_overflow_item = 2130903226;
	public final static int toolbar_overflow_menu = 2130903227;
	public final static int unlock_dialog = 2130903228;
	public final static int viewer_crypto_bar = 2130903229;
	public final static int web_view = 2130903230;
	/**
	 * The eleven widget_ names end the sorted list and hold 2130903231 through 2130903241.
	 */
	public final static int widget_busy = 2130903231;
	public final static int widget_busy_v14 = 2130903232;
	public final static int widget_empty = 2130903233;
	public final static int widget_icon_config = 2130903234;
	public final static int widget_icon_counter = 2130903235;
	public final static int widget_list = 2130903236;
	public final static int widget_list_more_messages = 2130903237;
	public final static int widget_main_4x2 = 2130903238;
	public final static int widget_messages_list_item_v2 = 2130903239;
	public final static int widget_overflow_list = 2130903240;
	/**
	 * The last entry: 2130903040 + 201 = 2130903241. The next value that continues the run is
	 * 2130903242. A name inserted earlier in alphabetical order could keep the one-apart pattern
	 * only by shifting every later value up by one, and callers that are already compiled would
	 * keep the old numbers.
	 */
	public final static int widget_statusbar = 2130903241;
}
