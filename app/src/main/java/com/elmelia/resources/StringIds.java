/*
 * A class made only of int constants, each declared public static final and set from a literal.
 * Each field is therefore a compile-time constant that Java copies into any class that reads it.
 * Editing a value here takes effect in those classes only after they are recompiled, and any field
 * can serve as a switch case label. Nothing in the class reads its own fields. Values do not
 * follow declaration order, and fields with similar names hold unrelated numbers.
 */
package com.elmelia.resources;

/**
 * final stops subclassing. Every member is static, so callers name the class itself: StringIds.ok,
 * for example, evaluates to 2131427499. If two fields used as labels in one switch share a value,
 * that switch fails to compile with a duplicate case label.
 */
public final class StringIds {
	/**
	 * Declaration order says nothing about value: 2131427646 is followed by 2131427665 and then
	 * 2131427705. A new field cannot take its number from its neighbours.
	 */
	public static final int basic_settings = 2131427646;
	public static final int global_settings = 2131427665;
	public static final int global_settings_label = 2131427705;
	/**
	 * This run counts down by one. help is 2131427501, and each following field is one less,
	 * ending at search_label with 2131427494. Reordering these lines changes no value, since each
	 * field carries its own literal.
	 */
	public static final int help = 2131427501;
	public static final int cancel = 2131427500;
	public static final int ok = 2131427499;
	/**
	 * Java identifiers are case-sensitive. References must match these camelCase spellings
	 * exactly, because a snake_case spelling names a different field or none.
	 */
	public static final int chooseActivity = 2131427498;
	public static final int noApplications = 2131427497;
	public static final int whichApplication = 2131427496;
	public static final int search_hint = 2131427495;
	public static final int search_label = 2131427494;
	/**
	 * outbox, drafts_on_device, deleted_on_device, edit, sent_from_device and
	 * sent_items_upload_queue fill 2131427502 to 2131427507 between them, but are declared out of
	 * that order. run, cancelled and done in the same block come from elsewhere: 2131427641,
	 * 2131427644 and 2131427645.
	 */
	public static final int outbox = 2131427504;
	public static final int run = 2131427641;
	public static final int account = 2131427874;
	public static final int drafts_on_device = 2131427503;
	public static final int deleted_on_device = 2131427507;
	public static final int edit = 2131427502;
	/**
	 * cancelled (2131427644) is a separate field from canceled further down (2131427825) and from
	 * operation_cancelled (2131427720). Switching one name for another changes the value a caller
	 * passes.
	 */
	public static final int cancelled = 2131427644;
	public static final int done = 2131427645;
	public static final int sent_from_device = 2131427505;
	public static final int sent_items_upload_queue = 2131427506;
	/**
	 * mark_as_read and mark_as_unread sit one apart (2131427517, 2131427518), as do set_flag and
	 * clear_flag (2131427514, 2131427515). With spam and batch_operation below, this block fills
	 * 2131427510 to 2131427524 apart from 2131427513, which account_preferences holds.
	 */
	public static final int mark_as_read = 2131427517;
	public static final int mark_as_unread = 2131427518;
	public static final int delete = 2131427516;
	public static final int move = 2131427519;
	public static final int set_flag = 2131427514;
	public static final int clear_flag = 2131427515;
	public static final int select_all_checkboxes = 2131427512;
	public static final int clear_checkboxes = 2131427521;
	public static final int retry_upload = 2131427524;
	public static final int filter_mail = 2131427510;
	public static final int send_all = 2131427523;
	public static final int refresh_mail = 2131427511;
	/**
	 * actions (2131427876) and actions_label near the end (2131427627) are distinct fields with
	 * unrelated values.
	 */
	public static final int actions = 2131427876;
	public static final int choose_a_folder = 2131427509;
	public static final int refresh = 2131427525;
	public static final int change_account_password_action = 2131427442;
	public static final int edit_account_settings_action = 2131427443;
	public static final int create_new_rule = 2131427606;
	/**
	 * create_subfolder, rename_folder and delete_folder are 2131427527 to 2131427529 in order.
	 * new_folder, declared near the end, is 2131427526, just below them.
	 */
	public static final int create_subfolder = 2131427527;
	public static final int rename_folder = 2131427528;
	public static final int delete_folder = 2131427529;
	public static final int pending_delete = 2131427508;
	public static final int spam = 2131427520;
	public static final int batch_operation = 2131427522;
	public static final int all_accounts = 2131427618;
	public static final int advanced = 2131427590;
	public static final int empty_the_folder = 2131427879;
	public static final int cleanup_now = 2131427865;
	/**
	 * cleanup_index takes 2131428049, far above its neighbours cleanup_now (2131427865) and
	 * empty_the_folder (2131427879). Nearness in the file implies nothing about nearness in value.
	 */
	public static final int cleanup_index = 2131428049;
	public static final int quick_responses = 2131427897;
	
	/**
	 * Five fields with accounts in the name hold five different values: accounts 2131427617,
	 * all_accounts 2131427618, accounts_label 2131427622, home_accounts_label 2131427440 and
	 * accounts_screen 2131428035.
	 */
	public static final int accounts = 2131427617;
	public static final int combined_inbox = 2131427820;
	public static final int home_accounts_label = 2131427440;
	public static final int about_action = 2131427389;
	/**
	 * hide_combined_inbox, compose_action, refresh_action, add_account_action, settings_action,
	 * notification_channels_action and search_action take 2131427445 to 2131427452. The one
	 * exception is 2131427449, which identities holds. Below that run,
	 * change_account_password_action and edit_account_settings_action (2131427442, 2131427443) sit
	 * with delete_account_action (2131427444) and nickname_account_action (2131427441), both
	 * declared near the end.
	 */
	public static final int refresh_action = 2131427447;
	public static final int accounts_label = 2131427622;
	public static final int add_account_action = 2131427448;
	public static final int settings_action = 2131427450;
	public static final int notification_channels_action = 2131427451;
	public static final int compose_action = 2131427446;
	/**
	 * hide_combined_inbox (2131427445) and show_combined_inbox (2131427576) are independent
	 * literals; neither is derived from the other.
	 */
	public static final int hide_combined_inbox = 2131427445;
	public static final int search_action = 2131427452;
	/**
	 * From add_cc_bcc_action (2131427471) through notification_channels_custom, the values climb
	 * by exactly one per field across the blank line, reaching 2131427483 after thirteen fields.
	 * attach_action near the end (2131427470) sits just below this run.
	 */
	public static final int add_cc_bcc_action = 2131427471;
	public static final int add_reply_to_action = 2131427472;
	public static final int more_action = 2131427473;
	public static final int notification_channels_title = 2131427474;
	
	public static final int notification_channels_sound = 2131427475;
	public static final int notification_channels_vibration = 2131427476;
	public static final int notification_channels_led = 2131427477;
	public static final int notification_channels_icon = 2131427478;
	public static final int notification_channels_on = 2131427479;
	public static final int notification_channels_off = 2131427480;
	public static final int notification_channels_quiet = 2131427481;
	public static final int notification_channels_silent = 2131427482;
	public static final int notification_channels_custom = 2131427483;
	

	/**
	 * The sleep-mode fields use 2131427484 to 2131427490, but not in line order. wake_up_device is
	 * 2131427486, while let_device_sleep, declared after it, is 2131427485. The three long-named
	 * fields take 2131427489, 2131427488 and 2131427490.
	 */
	public static final int sleep_mode_management = 2131427484;
	public static final int wake_up_device = 2131427486;
	public static final int let_device_sleep = 2131427485;
	/**
	 * Java puts no length limit on identifiers, so this name and the other long ones compile as
	 * written. Callers must spell them in full.
	 */
	public static final int setting_this_option_to_true_will_wake_up_your_phone_every_few_minutes_to_check_for_new_mail_and_then_put_it_back_to_sleep_this_will_not_drain_the_battery_as_much_but_will_delay_emails_in_sleep_mode_by_a_couple_of_minutes = 2131427489;
	public static final int setting_this_option_to_true_may_cause_you_to_miss_some_notifications_but_also_will_allow_you_to_conserve_all_possible_battery_power_if_you_have_no_trouble_with_the_way_you_get_mail_now_you_should_leave_this_setting_as_true = 2131427488;
	public static final int prevent_sleep_mode = 2131427487;
	public static final int setting_this_option_to_true_can_possibly_cause_significant_drain_on_your_battery_but_will_ensure_you_will_always_be_notified_of_new_mail_right_away_please_be_sure_you_really_want_to_turn_this_setting_on = 2131427490;
	/**
	 * survey_invitation_title, survey_invitation_1 and survey_invitation_2 are consecutive
	 * (2131427491 to 2131427493), while survey near the end is 2131427686.
	 */
	public static final int survey_invitation_title = 2131427491;
	public static final int survey_invitation_1 = 2131427492;
	public static final int survey_invitation_2 = 2131427493;
	
	public static final int all = 2131427709;
	/**
	 * The sort_order_* fields run from 2131427982 for date to 2131427988 for attachments, one
	 * apart in declaration order. sort_mail (2131427936) stands apart. The adjacency exists only
	 * because each literal says so.
	 */
	public static final int sort_mail = 2131427936;
	public static final int sort_order_date = 2131427982;
	public static final int sort_order_subject = 2131427983;
	public static final int sort_order_from = 2131427984;
	public static final int sort_order_to = 2131427985;
	public static final int sort_order_flag = 2131427986;
	public static final int sort_order_read_unread = 2131427987;
	public static final int sort_order_attachments = 2131427988;
	
	/**
	 * rules_label (2131427707), rules_list (2131427603), rules (2131427585) and rule (2131427697)
	 * are four distinct values despite their shared stem.
	 */
	public static final int rules_label = 2131427707;
	public static final int rules_list = 2131427603;
	/**
	 * These settings come in swapped pairs, each declared higher value first. color_theme
	 * 2131427572 comes before ui_settings 2131427571, message_content_font_size 2131427574 before
	 * list_items_font_size 2131427573, show_combined_inbox 2131427576 before alternating_row_color
	 * 2131427575, and email_settings 2131427578 before default_account_to_open 2131427577.
	 */
	public static final int color_theme = 2131427572;
	public static final int ui_settings = 2131427571;
	public static final int message_content_font_size = 2131427574;
	public static final int list_items_font_size = 2131427573;
	public static final int show_combined_inbox = 2131427576;
	public static final int alternating_row_color = 2131427575;
	public static final int email_settings = 2131427578;
	public static final int default_account_to_open = 2131427577;
	/**
	 * default_signature through confirm_send climb one at a time from 2131427579 to 2131427582.
	 * The values that continue up to 2131427592 are spread over fields declared elsewhere, such as
	 * show_web_images (2131427584) and led_color (2131427588).
	 */
	public static final int default_signature = 2131427579;
	public static final int auto_save_drafts = 2131427580;
	public static final int confirm_delete = 2131427581;
	public static final int confirm_send = 2131427582;
	public static final int maintenance = 2131427592;
	public static final int sleep_mode = 2131427591;
	public static final int password_protection = 2131427589;
	public static final int notification_sound = 2131427587;
	public static final int show_cc_bcc = 2131427583;
	public static final int rules = 2131427585;
	/**
	 * The six colour fields use 2131427597 to 2131427602, with green (2131427599) declared before
	 * yellow (2131427598). default_color (2131428006) is not part of this run.
	 */
	public static final int red = 2131427597;
	public static final int green = 2131427599;
	public static final int yellow = 2131427598;
	public static final int blue = 2131427600;
	public static final int magenta = 2131427601;
	public static final int cyan = 2131427602;
	/**
	 * new_rule, silent_at_night and create_new_rule (declared near the top) hold 2131427604 to
	 * 2131427606. rule_name, at the end of this block, holds 2131427607.
	 */
	public static final int new_rule = 2131427604;
	public static final int silent_at_night = 2131427605;
	/**
	 * In declaration order, days, any_day, weekend, working_days and other_days ascend from
	 * 2131427608 to 2131427612. time and any_time follow at 2131427613 and 2131427614, and
	 * start_time and end_time, declared first, take the top two values, 2131427615 and 2131427616.
	 */
	public static final int start_time = 2131427615;
	public static final int end_time = 2131427616;
	public static final int time = 2131427613;
	public static final int any_time = 2131427614;
	public static final int days = 2131427608;
	public static final int any_day = 2131427609;
	public static final int weekend = 2131427610;
	public static final int working_days = 2131427611;
	public static final int other_days = 2131427612;
	public static final int rule_name = 2131427607;
	/**
	 * This field's value, 2131427620, lies between notifications (2131427619) and default_
	 * (2131427621).
	 */
	public static final int sound_s_vibration_s_light_s_icon_s = 2131427620;
	public static final int reply_to = 2131427661;
	public static final int show_web_images = 2131427584;
	public static final int incorrect_password = 2131427997;
	public static final int account_preferences = 2131427513;
	/**
	 * signature, auto_cc and auto_bcc run from 2131427658 to 2131427660. reply_to, declared just
	 * above, continues at 2131427661.
	 */
	public static final int signature = 2131427658;
	public static final int auto_cc = 2131427659;
	public static final int auto_bcc = 2131427660;
	/**
	 * inbox_only, folder_for_deleted_mail, spam_folder and copy_sent_mail take 2131427653 to
	 * 2131427656, out of order. archive_folder, listed much later, takes the next value,
	 * 2131427657.
	 */
	public static final int spam_folder = 2131427655;
	public static final int folder_for_deleted_mail = 2131427654;
	public static final int copy_sent_mail = 2131427656;
	public static final int inbox_only = 2131427653;
	public static final int sent_from_my_android_device = 2131427832;
	/**
	 * The cleanup fields here hold 2131427629 to 2131427639. cleanup_label, declared further down,
	 * holds 2131427631, the one value in that span this block skips.
	 */
	public static final int delete_headers_after_few_days = 2131427633;
	public static final int delete_sent_mail_after_few_days = 2131427634;
	public static final int delete_content_after_few_days = 2131427632;
	public static final int do_not_preload_older_than_checkbox = 2131427629;
	public static final int preload_and_index_days = 2131427630;
	public static final int modify = 2131427635;
	public static final int index_label = 2131427636;
	public static final int location_sd_card = 2131427637;
	public static final int days_to_keep_index_and_cached_content = 2131427638;
	public static final int delete_content_for_s_messages = 2131427639;
	/**
	 * licensing and database are 2131428054 and 2131428053, far from compact_database and
	 * is_my_license_valid (2131427595, 2131427596) just below them.
	 */
	public static final int licensing = 2131428054;
	public static final int database = 2131428053;
	public static final int compact_database = 2131427595;
	public static final int is_my_license_valid = 2131427596;
	/**
	 * import_settings and export_settings (2131427594, 2131427593) are separate from import_action
	 * and export_action (2131428069, 2131428070) and from account_setup_import_settings
	 * (2131427424).
	 */
	public static final int import_settings = 2131427594;
	public static final int export_settings = 2131427593;
	public static final int always_for_this_sender = 2131428005;
	/**
	 * default is a reserved word in Java, so this field carries a trailing underscore and callers
	 * must write default_.
	 */
	public static final int default_ = 2131427621;
	public static final int notifications = 2131427619;
	public static final int preferences_label = 2131427623;
	public static final int cleanup_label = 2131427631;
	/**
	 * preload_and_index_all_listed_messages (2131427626) and its _button field (2131427628) are
	 * two apart. The value between them, 2131427627, belongs to actions_label near the end.
	 */
	public static final int preload_and_index_all_listed_messages = 2131427626;
	public static final int preload_and_index_all_listed_messages_button = 2131427628;
	public static final int dont_save_mail_text = 2131427624;
	public static final int save_and_index_opened_mail_text = 2131427625;
	/**
	 * Four fields spelled with pre_load or preload carry 2131427688, 2131427568, 2131427643 and
	 * 2131428025. Similar spelling gives no hint which value a field holds.
	 */
	public static final int pre_load_and_index = 2131427688;
	public static final int days_to_keep_pre_loaded_content = 2131427689;
	/**
	 * preferences_title is 2131427696, account_preferences_title, declared later on its own, is
	 * 2131427695, and account_preferences is 2131427513.
	 */
	public static final int preferences_title = 2131427696;
	/**
	 * group (2131427694) and groups (2131427693) differ by one, in the reverse of their
	 * declaration order.
	 */
	public static final int group = 2131427694;
	public static final int protocol = 2131427775;
	public static final int application_error_click_for_details = 2131427730;
	public static final int password_protection_settings = 2131427687;
	public static final int pre_load_and_index_s_messages = 2131427643;
	public static final int advanced_settings = 2131427586;
	public static final int caching_and_indexing_settings = 2131427691;
	public static final int synchronization_preferences = 2131427690;
	public static final int sent_mail_settings = 2131427692;
	public static final int groups = 2131427693;
	public static final int enable_password_protection = 2131427699;
	public static final int lock_feature_description = 2131427698;
	public static final int set_or_change_password = 2131427700;
	public static final int rule = 2131427697;
	/**
	 * preferences_pre_load_and_index, kilobyte_preview_pop3 and no_limits hold 2131427568 to
	 * 2131427570. ui_settings continues the run at 2131427571.
	 */
	public static final int preferences_pre_load_and_index = 2131427568;
	public static final int kilobyte_preview_pop3 = 2131427569;
	public static final int no_limits = 2131427570;
	/**
	 * choose_a_protocol, manual_setup and outgoing_smtp_server count down from 2131427685 to
	 * 2131427683. identity_editor and choose_folder_title take 2131427682 and 2131427680, with
	 * 2131427681 held by identities_list.
	 */
	public static final int choose_a_protocol = 2131427685;
	public static final int manual_setup = 2131427684;
	public static final int outgoing_smtp_server = 2131427683;
	public static final int choose_folder_title = 2131427680;
	public static final int identity_editor = 2131427682;
	public static final int accept_the_risk = 2131427931;
	public static final int interval_to_check_mail = 2131427677;
	public static final int account_nickname = 2131427649;
	/**
	 * exchange_2003 through isa are 2131427858 to 2131427862 in order. reuse_label and save_as,
	 * just before them, take 2131427857 and 2131427856.
	 */
	public static final int exchange_2003 = 2131427858;
	public static final int exchange_2007 = 2131427859;
	public static final int exchange_2010 = 2131427860;
	public static final int exchange_login_hint = 2131427861;
	public static final int isa = 2131427862;
	public static final int reuse_label = 2131427857;
	public static final int save_as = 2131427856;
	public static final int default_color = 2131428006;
	public static final int change_color = 2131427853;
	/**
	 * The colour-history and delete-confirmation fields fill 2131427838 to 2131427848 in shuffled
	 * order. The exception is 2131427843, which color_picker near the end holds.
	 * delete_folder_title has the lowest value here and recent_colors_empty the highest.
	 */
	public static final int recent_colors = 2131427845;
	public static final int recent_colors_expanded = 2131427846;
	public static final int recent_colors_condensed = 2131427844;
	public static final int n_a = 2131427842;
	public static final int delete_mail_title = 2131427840;
	public static final int delete_mail_confirmation = 2131427841;
	public static final int delete_folder_title = 2131427838;
	public static final int delete_folder_confirmation = 2131427839;
	public static final int recent_colors_empty = 2131427848;
	public static final int recent_colors_clear_history = 2131427847;
	/**
	 * bookmarks_label and the three bookmark actions run 2131427849 to 2131427852, yet bookmarks
	 * itself is 2131427972.
	 */
	public static final int bookmarks_label = 2131427849;
	public static final int bookmarks = 2131427972;
	public static final int add_bookmark_action = 2131427850;
	public static final int delete_bookmark_action = 2131427851;
	public static final int bookmark_action = 2131427852;
	public static final int done_action = 2131427854;
	public static final int led_color = 2131427588;
	public static final int please_enter_valid_values = 2131427718;
	
	public static final int account_preferences_title = 2131427695;

	/**
	 * The five license_* fields are 2131427712 to 2131427716 in declaration order. The compact
	 * question below (2131427710) and compact_complete near the end (2131427711) sit just beneath
	 * them.
	 */
	public static final int license_is_expired_or_missing = 2131427712;
	public static final int license_is_invalid = 2131427713;
	public static final int license_is_valid = 2131427714;
	public static final int license_state_is_undefined = 2131427715;
	public static final int license_is_expired_or_cant_be_found = 2131427716;
	
	public static final int you_are_about_to_compact_your_database_this_operation_may_take_some_time_are_you_sure_you_want_to_continue = 2131427710;
	public static final int new_group = 2131427756;
	public static final int group_name_hint = 2131427759;
	public static final int save = 2131427674;
	
	/**
	 * From this_account_already_exist (2131427769) to validating (2131427779), every value appears
	 * once. The holders are these fields plus two declared elsewhere: protocol (2131427775) and
	 * the provider-settings message near the end (2131427773).
	 */
	public static final int please_specify_email_in_format_foo_bar_com = 2131427772;
	public static final int password_or_settings_are_incorrect = 2131427774;
	public static final int try_again = 2131427771;
	public static final int validating = 2131427779;
	/**
	 * continue is a reserved word in Java, hence the trailing underscore.
	 */
	public static final int continue_ = 2131427770;
	public static final int error = 2131427776;
	
	public static final int contact_maildroiddev_gmail_com_to_get_help_with_the_above_error = 2131427777;

	public static final int settings_validation_error = 2131427778;
	public static final int this_account_already_exist = 2131427769;
	
	/**
	 * With select_attachment and selected_attachment_has_invalid_uri, declared a little further
	 * down (2131427761, 2131427762), these status fields cover 2131427760 to 2131427768.
	 * new_messages_count (2131427767) comes before removed_messages_count (2131427766).
	 */
	public static final int read_local_messages = 2131427763;
	public static final int read_server_messages = 2131427764;
	public static final int updating_the_screen = 2131427765;
	public static final int sending = 2131427760;
	
	public static final int new_messages_count = 2131427767;
	public static final int removed_messages_count = 2131427766;
	public static final int begin_synchronization = 2131427768;
	public static final int the_account_does_not_longer_exist = 2131427717;
	/**
	 * remove_account, select_the_destination_folder and
	 * are_you_sure_you_want_to_remove_this_account hold 2131427753, 2131427751 and 2131427752.
	 */
	public static final int remove_account = 2131427753;
	public static final int select_the_destination_folder = 2131427751;
	public static final int are_you_sure_you_want_to_remove_this_account = 2131427752;
	
	public static final int email_address_hint = 2131427757;
	public static final int new_identity = 2131427701;
	public static final int group_name_cant_be_empty = 2131427754;
	public static final int please_choose_a_different_group_name_this_name_is_already_in_use = 2131427755;
	public static final int identities_list = 2131427681;
	public static final int add = 2131427991;
	public static final int network_error = 2131427959;
	public static final int select_attachment = 2131427761;
	
	public static final int selected_attachment_has_invalid_uri = 2131427762;
	public static final int validation_successful_click_back_to_continue = 2131427787;
	public static final int not_specified = 2131427789;
	public static final int locked_feature = 2131427790;
	public static final int thank_you_elmelia_features_unlocked = 2131427791;
	public static final int are_you_sure_you_want_to_send_this_email = 2131427719;

	public static final int please_close_application_to_apply_changes = 2131427944;
	/**
	 * show_images is 2131427546. copy_email through typeface use 2131427390 to 2131427395 in mixed
	 * order: copy_email 2131427394, copy_number 2131427395, file_name 2131427392, more_string
	 * 2131427393, running 2131427391, typeface 2131427390.
	 */
	public static final int show_images = 2131427546;
	public static final int copy_email = 2131427394;
	public static final int copy_number = 2131427395;
	public static final int file_name = 2131427392;
	public static final int more_string = 2131427393;
	public static final int running = 2131427391;
	public static final int typeface = 2131427390;
	/**
	 * success and the fields below fill 2131427380 to 2131427388. success is 2131427380,
	 * release_notes 2131427381, read_the_eula 2131427382, next 2131427383 and
	 * end_user_license_agreement 2131427384. eula_accept, eula_decline and eula_header run
	 * 2131427385 to 2131427387, and error_report takes 2131427388.
	 */
	public static final int success = 2131427380;
	
	public static final int next = 2131427383;
	public static final int release_notes = 2131427381;
	public static final int read_the_eula = 2131427382;
	public static final int eula_accept = 2131427385;
	public static final int eula_decline = 2131427386;
	public static final int eula_header = 2131427387;
	public static final int end_user_license_agreement = 2131427384;
	public static final int error_report = 2131427388;
	/**
	 * These delete and sent-mail options use 2131427666 to 2131427673. The one value in that span
	 * they leave out, 2131427668, belongs to apply near the end.
	 */
	public static final int when_removed_on_device_delete_on_server = 2131427666;
	public static final int when_removed_on_server_delete_on_device = 2131427667;
	public static final int device_s_server_s = 2131427672;
	public static final int on_phone = 2131427670;
	public static final int on_server = 2131427671;
	public static final int save_sent_mail = 2131427669;
	public static final int this_wont_show_when_you_compose_an_email = 2131427673;
	/**
	 * The account_setup_* fields cover 2131427420 to 2131427433 but skip 2131427425, which
	 * choose_the_account_type holds. account_setup_use_same_credentials, declared near the end, is
	 * 2131427434.
	 */
	public static final int account_setup_manual_setup = 2131427423;
	public static final int account_setup_import_settings = 2131427424;
	public static final int account_setup_auto_setup = 2131427422;
	public static final int account_setup_email_hint = 2131427420;
	public static final int account_setup_password_hint = 2131427421;
	public static final int account_setup_email_label = 2131427426;
	public static final int account_setup_username_label = 2131427428;
	public static final int account_setup_password_label = 2131427429;
	public static final int account_setup_incoming_server = 2131427427;
	public static final int account_setup_server_label = 2131427430;
	public static final int account_setup_port_label = 2131427431;
	public static final int account_setup_secure_connection = 2131427432;
	public static final int account_setup_outgoing_server = 2131427433;
	
	/**
	 * to_hint, cc_hint, bcc_hint, reply_to_hint, subject_hint and text_hint hold 2131427457 to
	 * 2131427462, though declared in another order. send, save-draft, discard and spell actions
	 * take 2131427463 to 2131427466, and cc_label, bcc_label and reply_to_label take 2131427467 to
	 * 2131427469. compose_title holds 2131427456, just below.
	 */
	public static final int spell_action = 2131427466;
	public static final int bcc_hint = 2131427459;
	public static final int subject_hint = 2131427461;
	public static final int to_hint = 2131427457;
	public static final int cc_hint = 2131427458;
	public static final int reply_to_hint = 2131427460;
	public static final int bcc_label = 2131427468;
	public static final int reply_to_label = 2131427469;
	public static final int cc_label = 2131427467;
	public static final int text_hint = 2131427462;
	public static final int discard_action = 2131427465;
	public static final int send_action = 2131427463;
	public static final int save_draft_action = 2131427464;
	public static final int no_application_available_for_this_content = 2131427836;
	public static final int mail_sending = 2131427835;
	
	public static final int import_legacy_settings = 2131427964;
	public static final int training_data = 2131427963;
	public static final int blacklist = 2131427989;
	public static final int whitelist = 2131427990;
	public static final int spam_filter_plugin = 2131427960;
	public static final int new_feature_spam_plugin = 2131427965;
	public static final int subscriptions = 2131427966;
	public static final int new_feature = 2131427967;
	public static final int problem = 2131427968;
	public static final int network_error_communicating_with_your_server = 2131427969;
	/**
	 * try_again_latter_microsoft_experiencing_an_issue (2131427970) and
	 * try_again_later_microsoft_experiencing_an_issue (2131428083) differ by one letter in the
	 * name and hold different values. A caller gets whichever one it names.
	 */
	public static final int try_again_latter_microsoft_experiencing_an_issue = 2131427970;
	public static final int recent = 2131427974;
	public static final int clear_recent = 2131427971;
	public static final int offline = 2131427871;
	public static final int online = 2131427870;
	
	/**
	 * The certificate fields hold 2131427932 to 2131427935 in the value order check, disable_all,
	 * warning, button. accept_the_risk, declared much earlier, is 2131427931, and
	 * offline_search_title is 2131427930.
	 */
	public static final int disable_certs_check = 2131427932;
	public static final int disable_certs_warning = 2131427934;
	public static final int disable_all = 2131427933;
	public static final int disable_certs_button = 2131427935;
	public static final int offline_search_title = 2131427930;
	/**
	 * delete_on_device and delete_on_device_and_server are 2131427942 and 2131427943. The fields
	 * after them step down from mobile_view (2131427940) to auto_attach_vcard (2131427937).
	 * show_headers near the end fills 2131427941.
	 */
	public static final int delete_on_device = 2131427942;
	public static final int delete_on_device_and_server = 2131427943;
	public static final int mobile_view = 2131427940;
	public static final int headers = 2131427939;
	public static final int prompt_for_delete_options = 2131427938;
	public static final int auto_attach_vcard = 2131427937;
	
	/**
	 * are_you_mail_or_female, male and female are 2131427805 to 2131427807, and how_old_are_you
	 * through optional run 2131427809 to 2131427814 in order. how_long_you_been_using is
	 * 2131427804, and 2131427808 belongs to whas_is_the_one_missed_feature near the end.
	 */
	public static final int auto_lock = 2131427917;
	public static final int none = 2131427794;
	public static final int file_browser_activity_label = 2131427900;
	/**
	 * yes and no (2131427817, 2131427818) follow on and off, declared near the end as 2131427815
	 * and 2131427816.
	 */
	public static final int yes = 2131427817;
	public static final int no = 2131427818;
	public static final int are_you_mail_or_female = 2131427805;
	public static final int male = 2131427806;
	public static final int female = 2131427807;
	public static final int how_long_you_been_using = 2131427804;
	public static final int how_old_are_you = 2131427809;
	public static final int what_device_are_you_using = 2131427810;
	public static final int what_version_of_android = 2131427811;
	public static final int submit = 2131427812;
	public static final int required = 2131427813;
	public static final int optional = 2131427814;
	public static final int add_to_address_book = 2131427831;
	public static final int send_settings_to_support = 2131428052;
	
	/**
	 * interval_should_be_numeric and interval_cant_be_0 are 2131427663 and 2131427664. They sit
	 * right after connection_management (2131427662) and just below global_settings (2131427665).
	 */
	public static final int interval_should_be_numeric = 2131427663;
	public static final int interval_cant_be_0 = 2131427664;
	public static final int saved = 2131427980;
	public static final int password_to_unlock = 2131427996;
	
	/**
	 * insert_quick_response is 2131427899, new_quick_response 2131427898 and quick_responses
	 * 2131427897: three consecutive values declared far apart.
	 */
	public static final int insert_quick_response = 2131427899;
	public static final int report_error = 2131427910;
	public static final int notice_original_message_is_attached = 2131427911;
	public static final int search_type_online = 2131427915;
	public static final int search_type_offline = 2131427916;
	/**
	 * full_screen, split_screen_in_landscape, split_screen_in_portrait and designed_for_tablets
	 * hold 2131427905 to 2131427908 in that value order, declared in a different one. language,
	 * reply, reply_all and forward take 2131427901 to 2131427904.
	 */
	public static final int designed_for_tablets = 2131427908;
	public static final int split_screen_in_landscape = 2131427906;
	public static final int split_screen_in_portrait = 2131427907;
	public static final int full_screen = 2131427905;
	public static final int language = 2131427901;
	public static final int forward = 2131427904;
	public static final int reply = 2131427902;
	public static final int reply_all = 2131427903;
	public static final int message_compose_error_no_recipients = 2131427909;
	/**
	 * wifi (2131427920) is one below gprs_3g_etc (2131427921), though declared after it.
	 */
	public static final int unlimited = 2131427919;
	public static final int gprs_3g_etc = 2131427921;
	public static final int wifi = 2131427920;
	public static final int attachment_settings = 2131427912;
	/**
	 * After notification_icon_title (2131427925), the four icon fields are declared in descending
	 * value order, from spider_icon at 2131427929 down to airplane_icon at 2131427926.
	 */
	public static final int notification_icon_title = 2131427925;
	public static final int spider_icon = 2131427929;
	public static final int mailbox_icon = 2131427928;
	public static final int envelope_icon = 2131427927;
	
	public static final int airplane_icon = 2131427926;
	public static final int notification_rules = 2131427922;
	public static final int mail_rules = 2131427924;
	public static final int disable = 2131427946;
	public static final int enable = 2131427945;
	public static final int save_on_sdcard = 2131427550;
	/**
	 * importance, importance_high, importance_normal and importance_low are 2131427955 to
	 * 2131427958 in declaration order.
	 */
	public static final int importance = 2131427955;
	public static final int importance_high = 2131427956;
	public static final int importance_normal = 2131427957;
	public static final int importance_low = 2131427958;
	public static final int show_grouping_by_date = 2131427954;
	public static final int sync_on_mobile_networks_warning = 2131427953;
	public static final int drafts_folder = 2131427950;
	public static final int drafts_settings = 2131427952;
	
	public static final int buy = 2131427962;
	public static final int import_complete = 2131427723;
	public static final int subject_color = 2131428002;
	
	/**
	 * These twenty fields hold exactly 2131428014 to 2131428033, each value once. Pairs such as
	 * auto_discover_server (2131428021) and use_specified_server (2131428022) are declared higher
	 * value first.
	 */
	public static final int synchronize_drafts_on_wifi = 2131428019;
	public static final int synchronize_drafts_on_3g_gprs = 2131428020;
	public static final int mail_can_not_be_loaded = 2131428018;
	public static final int some_images_are_not_shown = 2131428017;
	public static final int manually = 2131428016;
	public static final int normal_scale_mode = 2131428014;
	public static final int auto = 2131428015;
	public static final int use_specified_server = 2131428022;
	public static final int auto_discover_server = 2131428021;
	public static final int preload_on_wifi = 2131428025;
	public static final int do_not_load_larger_than = 2131428026;
	public static final int keep_opened_attachments_on_sdcard_for_fast_access = 2131428023;
	public static final int keep_attachments_for = 2131428024;
	public static final int server_settings = 2131428027;
	public static final int show_technical_details = 2131428028;
	public static final int confirm_password_label = 2131428030;
	public static final int password_label = 2131428029;
	public static final int passwords_are_not_equal = 2131428031;
	public static final int spam_license_validation = 2131428033;
	public static final int try_now = 2131428032;
		
	/**
	 * smtp_localhost through show_sent_having_delivery_reports cover 2131428044 to 2131428048.
	 * spam_auto_move, at 2131428057, is one above archive_action (2131428056), declared near the
	 * end.
	 */
	public static final int spam_auto_move = 2131428057;
	public static final int show_sent_having_delivery_reports_title = 2131428047;
	public static final int show_sent_having_delivery_reports = 2131428048;
	public static final int smtp_localhost = 2131428044;
	public static final int request_delivery_report = 2131428045;
	public static final int pop3_before_smtp = 2131428046;
	public static final int show_sent_in_conversations = 2131428050;
		
	/**
	 * encrypt, sign and show_cryptography_bar_on_compose_screen are 2131428074, 2131428075 and
	 * 2131428077. crypto_plugin, near the end, takes 2131428076 between them.
	 */
	public static final int show_cryptography_bar_on_compose_screen = 2131428077;
	public static final int encrypt = 2131428074;
	public static final int sign = 2131428075;
	public static final int hide_zoom_buttons = 2131428072;
	public static final int play_special_sound = 2131428084;
	public static final int navigate_using_volume = 2131428073;
	/**
	 * The fifteen widget_* fields span 2131428079 to 2131428095 and skip 2131428083 and
	 * 2131428084. Those belong to try_again_later_microsoft_experiencing_an_issue and
	 * play_special_sound.
	 */
	public static final int widget_select = 2131428082;
	public static final int widget_config_add = 2131428081;
	public static final int widget_config_select_icon = 2131428079;
	public static final int widget_not_found_accounts = 2131428080;
	public static final int widget_removed_account = 2131428085;
	public static final int widget_busy = 2131428089;
	public static final int widget_inbox_empty = 2131428088;
	public static final int widget_config_select_account = 2131428090;
	public static final int widget_config_select_composite = 2131428091;
	public static final int widget_name_4x2 = 2131428086;
	public static final int widget_name_counter = 2131428087;
	public static final int widget_list_more_messages = 2131428092;
	public static final int widget_all_widget_exists = 2131428093;
	public static final int widget_app_name = 2131428094;
	public static final int widget_name_4x1 = 2131428095;
	/**
	 * The eleven technical_* fields hold exactly 2131428096 to 2131428106.
	 * technical_exclamation_symbol (2131428096) is declared after technical_star_symbol
	 * (2131428097), and technical_webdav (2131428105) before technical_imap (2131428102).
	 */
	public static final int technical_star_symbol = 2131428097;
	public static final int technical_exclamation_symbol = 2131428096;
	public static final int technical_lt_symbol = 2131428098;
	public static final int technical_gt_symbol = 2131428099;
	public static final int technical_exchange_server = 2131428100;
	public static final int technical_eula = 2131428101;
	public static final int technical_webdav = 2131428105;
	public static final int technical_imap = 2131428102;
	public static final int technical_pop3 = 2131428103;
	public static final int technical_office_365 = 2131428104;
	public static final int technical_ews = 2131428106;
	public static final int import_action = 2131428069;
	public static final int export_action = 2131428070;
	public static final int s_pen_device = 2131428051;
	public static final int socket_timeout = 2131428067;
	/**
	 * backup (2131428068) and backup_smtp (2131428000) are unrelated values. socket_timeout and
	 * backup sit just below import_action and export_action.
	 */
	public static final int backup = 2131428068;
	
	/**
	 * These seven fields, with authentication_error and certificate_error after the blank line,
	 * fill 2131428058 to 2131428066 with no gap and no repeat. login_failed here is a different
	 * field from login_failure (2131427739).
	 */
	public static final int timeout = 2131428065;
	public static final int login_failed = 2131428063;
	public static final int connected = 2131428060;
	public static final int network_is_down = 2131428061;
	public static final int connecting_in_s = 2131428062;
	/**
	 * synchronized is a reserved word in Java, hence the trailing underscore. This field is also
	 * separate from synchronizing (2131428003).
	 */
	public static final int synchronized_ = 2131428058;
	public static final int connecting = 2131428059;
	
	public static final int authentication_error = 2131428066;
	public static final int certificate_error = 2131428064;
	/**
	 * no_subject, enabled and synchronizing (2131428001, 2131427999, 2131428003) interleave with
	 * backup_smtp and subject_color, declared elsewhere as 2131428000 and 2131428002.
	 */
	public static final int no_subject = 2131428001;
	public static final int enabled = 2131427999;
	public static final int synchronizing = 2131428003;
	public static final int always_show_time = 2131428042;
	public static final int default_text_color = 2131428043;
	/**
	 * preview through show_edit_toolbar cover 2131428007 to 2131428012. show_edit_toolbar
	 * (2131428011) is a different field from show_editor_toolbar (2131427896) below.
	 */
	public static final int preview = 2131428007;
	public static final int to_the_top = 2131428012;
	public static final int redo = 2131428010;
	public static final int undo = 2131428009;
	public static final int click_to_hide = 2131428008;
	public static final int show_edit_toolbar = 2131428011;
	/**
	 * recover, include_text, respond_inline, print, plain_text and rich_text are 2131427880,
	 * 2131427881, 2131427882, 2131427884, 2131427886 and 2131427887. The gaps at 2131427883 and
	 * 2131427885 belong to draft_prefix and logging near the end.
	 */
	public static final int default_text_mode = 2131427918;
	public static final int plain_text = 2131427886;
	public static final int rich_text = 2131427887;
	public static final int show_editor_toolbar = 2131427896;
	public static final int print = 2131427884;
	public static final int include_text = 2131427881;
	public static final int respond_inline = 2131427882;
	public static final int recover = 2131427880;
	
	/**
	 * These fbrowse fields span 2131427356 to 2131427378 and skip only 2131427371, which
	 * fbrowse_open_file_failed near the end holds. cant_spell_check (2131427379) and success
	 * (2131427380) continue upward from the top of the span.
	 */
	public static final int fbrowse_clouds_email_pwd_not_be_blank = 2131427360;
	public static final int fbrowse_clouds_login = 2131427356;
	public static final int fbrowse_clouds_password = 2131427357;
	public static final int fbrowse_clouds_show_log_in = 2131427359;
	public static final int fbrowse_clouds_show_password = 2131427358;
	public static final int fbrowse_clouds_login_wait = 2131427361;
	public static final int fbrowse_clouds_exc_auth_falied = 2131427364;
	public static final int fbrowse_clouds_exc_conn = 2131427363;
	public static final int fbrowse_clouds_exc_host = 2131427362;
	public static final int fbrowse_clouds_account_not_auth = 2131427367;
	public static final int fbrowse_clouds_dropbox_forbidden = 2131427368;
	public static final int fbrowse_clouds_read_dir = 2131427365;
	public static final int fbrowse_clouds_load_file = 2131427366;
	public static final int fbrowse_create_folder_error = 2131427369;
	public static final int fbrowse_create_folder_ok = 2131427370;
	public static final int fbrowse_do_you_want_remove = 2131427372;
	public static final int fbrowse_object_removed = 2131427373;
	public static final int fbrowse_object_error_remove = 2131427374;
	public static final int fbrowse_name_can_not_blank = 2131427375;
	public static final int fbrowse_already_present = 2131427376;
	public static final int fbrowse_rename_ok = 2131427377;
	public static final int fbrowse_rename_error = 2131427378;
	
	/**
	 * The twenty-eight fields from fbrowse_preference to title_activity_fbrowse hold exactly
	 * 2131427328 to 2131427355, one each. title_activity_fbrowse, declared last, has the lowest
	 * value, and fbrowse_size down to fbrowse_sdcard count down from 2131427341 to 2131427336.
	 */
	public static final int fbrowse_preference = 2131427329;
	public static final int fbrowse_show_file_select_all_in_folder = 2131427330;
	public static final int fbrowse_show_file_select_clear_all_in_folder = 2131427331;
	public static final int fbrowse_show_file_select_clear_all = 2131427332;
	public static final int fbrowse_button_login = 2131427333;
	public static final int fbrowse_button_logout = 2131427334;
	public static final int fbrowse_action_done = 2131427335;
	public static final int fbrowse_information = 2131427343;
	public static final int fbrowse_modified_date = 2131427342;
	public static final int fbrowse_new_name = 2131427344;
	public static final int fbrowse_min = 2131427345;
	public static final int fbrowse_max = 2131427346;
	public static final int fbrowse_oper_create_folder = 2131427347;
	public static final int fbrowse_oper_refresh = 2131427348;
	public static final int fbrowse_oper_information = 2131427349;
	public static final int fbrowse_oper_rename = 2131427350;
	public static final int fbrowse_oper_remove = 2131427351;
	public static final int fbrowse_oper_create_folder_text = 2131427352;
	public static final int fbrowse_oper_information_text = 2131427353;
	public static final int fbrowse_oper_remove_text = 2131427355;
	public static final int fbrowse_oper_rename_text = 2131427354;
	public static final int fbrowse_size = 2131427341;
	public static final int fbrowse_subfolders = 2131427340;
	public static final int fbrowse_number_files = 2131427339;
	public static final int fbrowse_label_path = 2131427338;
	public static final int fbrowse_name = 2131427337;
	public static final int fbrowse_sdcard = 2131427336;
	public static final int title_activity_fbrowse = 2131427328;
	/**
	 * show_separate_notifications_for_each_account, declared last, has the lowest of these four
	 * values, 2131427891. group_into_conversation near the end continues at 2131427895.
	 */
	public static final int notification_settings = 2131427892;
	public static final int notify_once = 2131427893;
	public static final int show_subject_in_notification = 2131427894;
	public static final int show_separate_notifications_for_each_account = 2131427891;

	/**
	 * cancelling, opening and saving are declared in descending value order (2131427977,
	 * 2131427976, 2131427975). uploading and uploaded continue upward to 2131427979.
	 */
	public static final int cancelling = 2131427977;
	public static final int opening = 2131427976;
	public static final int saving = 2131427975;
	public static final int uploading = 2131427978;
	public static final int uploaded = 2131427979;

	/**
	 * From here to the end, fields are listed mostly in name order, so values jump widely from one
	 * line to the next: 2131427434, then 2131428035, then 2131427627.
	 */
	public static final int account_setup_use_same_credentials = 2131427434;
	public static final int accounts_screen = 2131428035;
	public static final int actions_label = 2131427627;
	public static final int address_groups_action = 2131427453;
	public static final int address_groups_label = 2131427708;
	public static final int addresses_label = 2131427758;
	public static final int after_delete_goto = 2131427863;
	/**
	 * app_name (2131427419) falls between ical_add (2131427418) and account_setup_email_hint
	 * (2131427420).
	 */
	public static final int app_name = 2131427419;
	public static final int apply = 2131427668;
	public static final int applying = 2131427824;
	/**
	 * archive_action, archive_folder and archive_noun are 2131428056, 2131427657 and 2131428055.
	 */
	public static final int archive_action = 2131428056;
	public static final int archive_folder = 2131427657;
	public static final int archive_noun = 2131428055;
	public static final int attach_action = 2131427470;
	public static final int attachments_label = 2131427949;
	public static final int auto_expand_receivers_list = 2131428040;
	public static final int backup_smtp = 2131428000;
	public static final int black_white_lists = 2131427961;
	public static final int cancel_loading = 2131427558;
	public static final int canceled = 2131427825;
	public static final int cant_load_full_content = 2131427565;
	public static final int cant_load_images = 2131427563;
	public static final int cant_parse_message = 2131427799;
	public static final int cant_parse_the_file = 2131427722;
	/**
	 * cant_read (2131427729), cant_read_message_while_offline (2131427795) and cant_read_the_file
	 * (2131427721) share a prefix but not a numeric range.
	 */
	public static final int cant_read = 2131427729;
	public static final int cant_read_message_while_offline = 2131427795;
	public static final int cant_read_the_file = 2131427721;
	public static final int cant_save_this_message = 2131427567;
	public static final int cant_show_folders_this_account_no_longer_exists = 2131427749;
	public static final int cant_show_messages_the_account_does_not_longer_exist = 2131427735;
	public static final int cant_spell_check = 2131427379;
	public static final int cant_write_to_specified_file = 2131427724;
	public static final int check_license = 2131428034;
	public static final int choose_the_account_type = 2131427425;
	public static final int clear_filter = 2131427913;
	public static final int click_to_delete = 2131427539;
	public static final int click_to_forward = 2131427538;
	public static final int click_to_reply = 2131427536;
	public static final int click_to_reply_all = 2131427537;
	public static final int close_connection_when_exit_mailbox = 2131427676;
	public static final int color_picker = 2131427843;
	public static final int compact_complete = 2131427711;
	public static final int compose_screen = 2131428038;
	/**
	 * compose_screen, compose_title and compose_action (declared near the top) are 2131428038,
	 * 2131427456 and 2131427446.
	 */
	public static final int compose_title = 2131427456;
	public static final int connection_management = 2131427662;
	public static final int connection_management_rules = 2131427923;
	public static final int connection_to_server_is_not_ready = 2131427796;
	public static final int content_cleanup = 2131427864;
	public static final int crypto_plugin = 2131428076;
	public static final int data_cant_be_read_connection_to_server_might_be_lost = 2131427560;
	public static final int default_compose_account = 2131427855;
	public static final int delete_account_action = 2131427444;
	public static final int delete_sync_options = 2131427652;
	public static final int details = 2131427951;
	public static final int draft_prefix = 2131427883;
	public static final int embedded_images_label = 2131427948;
	public static final int error_details = 2131427640;
	public static final int failed_to_read_content = 2131427559;
	public static final int failed_to_save_attachment_s = 2131427556;
	/**
	 * fbrowse_create_folder (2131428078) is distinct from fbrowse_oper_create_folder (2131427347)
	 * and from fbrowse_create_folder_ok and fbrowse_create_folder_error (2131427370, 2131427369).
	 */
	public static final int fbrowse_create_folder = 2131428078;
	public static final int fbrowse_open_file_failed = 2131427371;
	/**
	 * The filter_* fields other than filter_receiver (2131427872) cover 2131427530 to 2131427535.
	 * The click_to_* and message_viewer_* fields continue from 2131427536 to 2131427545, and
	 * show_images follows at 2131427546.
	 */
	public static final int filter_flagged = 2131427532;
	public static final int filter_read = 2131427534;
	public static final int filter_receiver = 2131427872;
	public static final int filter_sender = 2131427530;
	public static final int filter_subject = 2131427531;
	public static final int filter_unread = 2131427533;
	public static final int filter_with_attachments = 2131427535;
	/**
	 * Folder-operation messages take 2131427740 to 2131427750. For create, delete and rename, the
	 * failure value sits one below the success value: folder_delete_failed is 2131427745 and
	 * folder_successfully_deleted is 2131427746.
	 */
	public static final int folder_creation_failed = 2131427741;
	public static final int folder_delete_failed = 2131427745;
	public static final int folder_name = 2131427744;
	public static final int folder_options = 2131427869;
	public static final int folder_rename_failed = 2131427747;
	public static final int folder_set = 2131427750;
	public static final int folder_successfully_created = 2131427742;
	public static final int folder_successfully_deleted = 2131427746;
	public static final int folder_successfully_renamed = 2131427748;
	public static final int folders = 2131427973;
	public static final int group_into_conversation = 2131427895;
	/**
	 * The twenty-three ical_* fields hold exactly 2131427396 to 2131427418, one each, but are
	 * declared in name order. ical_calendar has the lowest value and ical_add the highest.
	 */
	public static final int ical_access = 2131427407;
	public static final int ical_add = 2131427418;
	public static final int ical_all_day = 2131427403;
	public static final int ical_attendee = 2131427405;
	public static final int ical_availability = 2131427406;
	public static final int ical_calendar = 2131427396;
	public static final int ical_description = 2131427399;
	public static final int ical_event_new = 2131427410;
	public static final int ical_from = 2131427401;
	public static final int ical_guests = 2131427409;
	public static final int ical_hint_description = 2131427413;
	public static final int ical_hint_what = 2131427411;
	public static final int ical_hint_where = 2131427412;
	public static final int ical_illegal_ics = 2131427415;
	public static final int ical_loading_calendar_event = 2131427414;
	public static final int ical_location = 2131427400;
	public static final int ical_no_calendar_found = 2131427416;
	public static final int ical_organizer = 2131427397;
	public static final int ical_repeat = 2131427408;
	public static final int ical_time_zone = 2131427404;
	public static final int ical_to = 2131427402;
	public static final int ical_warning = 2131427417;
	public static final int ical_what = 2131427398;
	/**
	 * identities, identities_label, identities_list_label and identities_list (declared earlier)
	 * are four separate values: 2131427449, 2131427706, 2131427702 and 2131427681.
	 */
	public static final int identities = 2131427449;
	public static final int identities_label = 2131427706;
	public static final int identities_list_label = 2131427702;
	public static final int identity_email_address = 2131427784;
	public static final int identity_setup_smtp_settings_button = 2131427435;
	public static final int inbox = 2131427868;
	public static final int invalid_email_address = 2131427781;
	public static final int invalid_folder_name = 2131427740;
	public static final int is_subscribed = 2131427889;
	public static final int john_smith = 2131427829;
	public static final int large_attachment = 2131427737;
	public static final int list_is_empty = 2131427830;
	/**
	 * load (2131427728) and load_older_messages (2131427727) are adjacent values, while
	 * load_full_content is 2131427549.
	 */
	public static final int load = 2131427728;
	public static final int load_full_content = 2131427549;
	public static final int load_older_messages = 2131427727;
	/**
	 * loading and loading_s are 2131427821 and 2131427823. The value between them, 2131427822, is
	 * settings.
	 */
	public static final int loading = 2131427821;
	public static final int loading_s = 2131427823;
	public static final int location_label = 2131427704;
	public static final int lock = 2131427454;
	public static final int logging = 2131427885;
	public static final int login_allowed_only_every_15_minutes = 2131427833;
	public static final int login_failure = 2131427739;
	public static final int elmelia_may_crash_using_the_pop3_protocol_on_messages_with_attachments_larger_than_7_mb_are_you_sure_you_want_to_continue = 2131427736;
	public static final int match_by = 2131427875;
	/**
	 * The three message-missing fields hold 2131427800, 2131427731 and 2131427797, with no numeric
	 * link between them.
	 */
	public static final int message_no_longer_exist_on_server = 2131427800;
	public static final int message_no_longer_exists = 2131427731;
	public static final int message_not_found_on_server = 2131427797;
	public static final int message_screen = 2131428037;
	public static final int message_viewer_bcc = 2131427544;
	public static final int message_viewer_cc = 2131427543;
	public static final int message_viewer_date = 2131427540;
	public static final int message_viewer_from = 2131427541;
	public static final int message_viewer_preview = 2131427545;
	public static final int message_viewer_to = 2131427542;
	public static final int messages_filter = 2131427734;
	public static final int messages_in_sync = 2131428004;
	public static final int messages_list_screen = 2131428036;
	public static final int microsoft_locks_out_accounts_that_attempt_to_login_more_than_once_every_5_minutes_minimal_allowed_value_is_5 = 2131427834;
	public static final int moved = 2131427827;
	public static final int moving = 2131427562;
	public static final int never_check_mail = 2131427678;
	public static final int new_folder = 2131427526;
	public static final int new_mail = 2131427837;
	public static final int new_quick_response = 2131427898;
	/**
	 * nickname (2131427650) follows account_nickname (2131427649), declared much earlier.
	 * nickname_account_action is 2131427441.
	 */
	public static final int nickname = 2131427650;
	public static final int nickname_account_action = 2131427441;
	public static final int no_connection_please_click_refresh_from_menu = 2131427738;
	public static final int no_messages_were_found = 2131427802;
	public static final int no_sdcard = 2131427867;
	public static final int normal_mode = 2131427551;
	public static final int not_available_for_this_theme = 2131427788;
	public static final int not_connected = 2131427819;
	public static final int not_spam = 2131427981;
	public static final int off = 2131427816;
	public static final int on = 2131427815;
	public static final int operation_cancelled = 2131427720;
	public static final int percent = 2131427792;
	public static final int please_specify_the_identity_email_address = 2131427780;
	public static final int preparing = 2131427642;
	public static final int preview_click_to_load_s = 2131427554;
	public static final int process_was_killed_in_background_the_message_viewer_will_be_closed = 2131427553;
	public static final int processing = 2131428071;
	public static final int progress = 2131427998;
	public static final int reuse_existing_settings = 2131427437;
	public static final int rule_categories = 2131427873;
	/**
	 * saved_as, saved_to_s and saved (declared earlier) are 2131427725, 2131427555 and 2131427980.
	 */
	public static final int saved_as = 2131427725;
	public static final int saved_to_s = 2131427555;
	public static final int search_functionality_provided_for_imap_and_pop3_accounts_only = 2131427793;
	public static final int search_online_action = 2131427914;
	public static final int search_query_hint = 2131427801;
	public static final int select_and_copy = 2131427548;
	public static final int selection_mode = 2131427552;
	public static final int senders_label = 2131427878;
	public static final int settings = 2131427822;
	public static final int show_dividers = 2131428041;
	public static final int show_headers = 2131427941;
	public static final int show_password = 2131427947;
	public static final int size = 2131427828;
	public static final int sorry_account_or_identity_with_same_email_already_exists = 2131427782;
	public static final int sorry_an_operation_is_already_running = 2131427566;
	public static final int sorry_message_cant_be_read_the_network_connection_may_be_lost = 2131427561;
	public static final int spam_folder_was_not_selected = 2131427866;
	public static final int specify_folder_name = 2131427743;
	/**
	 * stay_connected, close_connection_when_exit_mailbox, interval_to_check_mail, never_check_mail
	 * and stay_disconnected_until_manual_refresh form the run 2131427675 to 2131427679, though
	 * they are declared in four places.
	 */
	public static final int stay_connected = 2131427675;
	public static final int stay_disconnected_until_manual_refresh = 2131427679;
	public static final int style_settings = 2131428039;
	public static final int subjects_label = 2131427877;
	public static final int subscribed = 2131427888;
	public static final int subscribed_folders_restriction = 2131427890;
	public static final int survey = 2131427686;
	public static final int terminating = 2131427826;
	public static final int the_location_was_not_specified = 2131427726;
	public static final int the_name_that_will_be_shown_in_the_from_field_of_the_sent_message = 2131427648;
	public static final int the_name_to_be_used_in_accounts_list = 2131427651;
	/**
	 * The blacklist and spam messages here run 2131427992 to 2131427995. password_to_unlock and
	 * incorrect_password (2131427996, 2131427997) follow just after.
	 */
	public static final int the_sender_ip_address_is_blacklisted = 2131427992;
	public static final int the_smtp_server_was_not_configured = 2131427785;
	public static final int the_specified_address_group_has_no_contacts_please_add_at_least_one_recipient = 2131428013;
	public static final int this_data_will_help_us_make_a_better_product = 2131427803;
	public static final int this_email_address_cant_be_changed = 2131427783;
	public static final int this_message_contains_words_often_used_in_spam_messages = 2131427994;
	public static final int this_will_result_in_a_reconnect_to_the_server_would_you_like_to_continue = 2131427557;
	public static final int to_enable_locking = 2131427455;
	/**
	 * today and yesterday are consecutive, 2131427732 and 2131427733, despite sitting far apart in
	 * name order.
	 */
	public static final int today = 2131427732;
	public static final int toggle_selection_mode = 2131427547;
	public static final int try_again_later_microsoft_experiencing_an_issue = 2131428083;
	/**
	 * reuse_existing_settings, type_new_password and use_same_password are 2131427437 to
	 * 2131427439. home_accounts_label (2131427440) follows.
	 */
	public static final int type_new_password = 2131427438;
	public static final int unable_to_parse_partial_message_click_to_load = 2131427798;
	public static final int use_same_password = 2131427439;
	/**
	 * identity_setup_smtp_settings_button and validate_action, 2131427435 and 2131427436, sit
	 * between account_setup_use_same_credentials (2131427434) and reuse_existing_settings
	 * (2131427437).
	 */
	public static final int validate_action = 2131427436;
	public static final int wait_a_moment = 2131427564;
	public static final int warning_passwords_exported_in_clear_text = 2131427703;
	public static final int we_are_unable_to_find_settings_for_your_provider_please_try_and_manually_setup_your_account = 2131427773;
	public static final int whas_is_the_one_missed_feature = 2131427808;
	public static final int yesterday = 2131427733;
	public static final int you_have_blacklisted_the_sender = 2131427993;
	public static final int you_have_classified_this_messages_as_spam = 2131427995;
	public static final int you_will_not_be_able_to_send_mail_using_this_identity_are_you_sure_you_want_to_continue_without_configuring_smtp_server = 2131427786;
	/**
	 * your_name closes the class at 2131427647. With
	 * the_name_that_will_be_shown_in_the_from_field_of_the_sent_message, account_nickname,
	 * nickname and the_name_to_be_used_in_accounts_list, it forms the run 2131427647 to
	 * 2131427651.
	 */
	public static final int your_name = 2131427647;
}
