/*
 * Declares 642 named int constants and nothing else: there are no methods and no instance state.
 * Other code reads them by name, and none of them can change at run time because every field is
 * static final. 640 of the values share the high half 0x7f0a and differ only in their low 16 bits,
 * which run from 0x0000 to 0x027f. The other two start with 0x0101. The list follows name order
 * rather than value order, so ids with related names are often far apart numerically, and similar
 * names can hold unrelated numbers.
 */
package com.elmelia;

/**
 * Marked final so no subclass can add or shadow names. Every member is static, so callers write
 * ViewIds.name and never need an instance.
 */
public final class ViewIds {

    /**
     * Each initializer is an int literal, so every field is a compile-time constant. javac copies
     * the number into each class that reads it, and a class compiled earlier keeps the old number
     * until it is rebuilt. Being constants also lets these names serve as switch case labels.
     * Worked number: 0x7f0a0240 is 2131362368 in decimal, below Integer.MAX_VALUE (2147483647).
     * Every high byte here is 0x7f or 0x01, both under 0x80, so every value is positive.
     */
    public static final int LinearLayout01 = 0x7f0a0240;
    /**
     * Sits one above LinearLayout01 (0x0241 versus 0x0240). It is a different field from
     * relativeLayout1 further down, which holds 0x00d9. Java names are case-sensitive, so the two
     * names are not interchangeable.
     */
    public static final int RelativeLayout01 = 0x7f0a0241;
    /**
     * ab_top (0x0031) and ab_content (0x0032) are adjacent, but ab_bottom jumps to 0x0069. No
     * fixed offset from ab_top reaches ab_bottom.
     */
    public static final int ab_bottom = 0x7f0a0069;
    public static final int ab_content = 0x7f0a0032;
    public static final int ab_top = 0x7f0a0031;
    /**
     * accept (0x0111) and decline (0x0112) are adjacent even though the name list separates them
     * by more than a hundred entries.
     */
    public static final int accept = 0x7f0a0111;
    public static final int accept_the_risk = 0x7f0a0089;
    /**
     * account_email 0x005a, account_password 0x005b and show_password 0x005c form a run of three
     * consecutive values.
     */
    public static final int account_email = 0x7f0a005a;
    public static final int account_password = 0x7f0a005b;
    public static final int account_preferences = 0x7f0a001d;
    public static final int accounts = 0x7f0a018b;
    public static final int accounts_container = 0x7f0a0183;
    public static final int accounts_container_wrapper = 0x7f0a0210;
    public static final int accounts_list = 0x7f0a0153;
    public static final int actionbar = 0x7f0a0008;
    /**
     * The actionbar fields take 0x0008 to 0x000b, and menu_refresh and menu_overflow continue the
     * run at 0x000c and 0x000d. In value order, actionbar_item_refresh_progress (0x000a) comes
     * before actionbar_item_refresh (0x000b), the reverse of their name order.
     */
    public static final int actionbar_item_refresh = 0x7f0a000b;
    public static final int actionbar_item_refresh_progress = 0x7f0a000a;
    public static final int actionbar_title = 0x7f0a0009;
    public static final int add_address = 0x7f0a014d;
    public static final int add_subject = 0x7f0a0208;
    public static final int address_list = 0x7f0a014e;
    public static final int ads_container = 0x7f0a0142;
    public static final int age = 0x7f0a0235;
    public static final int age_question = 0x7f0a0234;
    public static final int all = 0x7f0a006e;
    public static final int answered = 0x7f0a01b2;
    public static final int any_account = 0x7f0a0201;
    public static final int any_time = 0x7f0a020b;
    public static final int attachments_container = 0x7f0a0073;
    public static final int attachments_container_divider = 0x7f0a00ab;
    public static final int attachments_list = 0x7f0a0071;
    /**
     * The two auth_path fields are adjacent, 0x0053 and 0x0054. The digits appear only in the
     * names; the values differ by exactly 1.
     */
    public static final int auth_path_2003 = 0x7f0a0053;
    public static final int auth_path_2007 = 0x7f0a0054;
    public static final int auto_button = 0x7f0a005d;
    public static final int auto_discover = 0x7f0a0056;
    public static final int auto_lock = 0x7f0a019c;
    public static final int auto_scroll = 0x7f0a019d;
    public static final int back = 0x7f0a00de;
    public static final int background = 0x7f0a0095;
    public static final int background_holder = 0x7f0a01f9;
    /**
     * backup_internal_database through restore_sdcard_database (next three fields and two further
     * down) hold 0x019e, 0x019f, 0x01a0 and 0x01a1, four consecutive values. Each backup/restore
     * pair therefore differs by 2.
     */
    public static final int backup_internal_database = 0x7f0a019e;
    public static final int backup_sdcard_database = 0x7f0a019f;
    public static final int bars_container = 0x7f0a01b9;
    public static final int black_white_lists = 0x7f0a0189;
    public static final int bold = 0x7f0a00fc;
    public static final int bookmarks_container = 0x7f0a0187;
    public static final int border = 0x7f0a00f6;
    public static final int bottom = 0x7f0a01a8;
    public static final int bottom_bars_container = 0x7f0a0151;
    public static final int bottom_toolbar = 0x7f0a01c0;
    public static final int browse_files_stat = 0x7f0a012c;
    public static final int browse_label_dirs = 0x7f0a012f;
    public static final int browse_label_files = 0x7f0a012d;
    public static final int browse_on_server = 0x7f0a0220;
    public static final int bullets = 0x7f0a00ff;
    public static final int button_clear_history = 0x7f0a021a;
    public static final int button_refresh = 0x7f0a0133;
    public static final int buttons = 0x7f0a0080;
    public static final int buttons_bar = 0x7f0a006d;
    public static final int buttons_container = 0x7f0a017c;
    public static final int buy = 0x7f0a0192;
    /**
     * cancel_container (0x0076) sits one below cancel (0x0077). cancel_button is unrelated at
     * 0x0094, directly after ok_button at 0x0093.
     */
    public static final int cancel = 0x7f0a0077;
    public static final int cancel_button = 0x7f0a0094;
    public static final int cancel_container = 0x7f0a0076;
    public static final int cancel_delete = 0x7f0a00ed;
    public static final int cc_bcc = 0x7f0a00cb;
    public static final int cc_bcc_container = 0x7f0a00a8;
    public static final int certificate_error_indicator = 0x7f0a0064;
    public static final int change_location = 0x7f0a0180;
    public static final int change_password = 0x7f0a019b;
    public static final int check = 0x7f0a00bb;
    public static final int check_area = 0x7f0a00c6;
    public static final int check_box = 0x7f0a025f;
    /**
     * The left check fields hold on 0x026c, off_color 0x026d and off_old 0x026e. Each right-hand
     * field further down is exactly 6 higher: 0x026e + 6 = 0x0274, which is check_right_off_old.
     */
    public static final int check_left_off_color = 0x7f0a026d;
    public static final int check_left_off_old = 0x7f0a026e;
    public static final int check_left_on = 0x7f0a026c;
    public static final int check_license = 0x7f0a0193;
    public static final int check_mail_interval_xxx = 0x7f0a00d0;
    public static final int check_mail_periodically_while_sleeping = 0x7f0a00d3;
    /**
     * Each value here equals the matching check_left field plus 6. The rule does not carry over to
     * edge_left_check and edge_right_check, which differ by only 1.
     */
    public static final int check_right_off_color = 0x7f0a0273;
    public static final int check_right_off_old = 0x7f0a0274;
    public static final int check_right_on = 0x7f0a0272;
    public static final int check_shadow = 0x7f0a00c1;
    public static final int check_zone_left = 0x7f0a01f7;
    public static final int check_zone_right = 0x7f0a01f8;
    /**
     * The plain checkbox field (0x0075) is not part of the numbered series. checkbox1 through
     * checkbox6 are consecutive, 0x0227 to 0x022c. That makes checkboxN equal to checkbox1 + N -
     * 1: for N = 4 it gives 0x0227 + 3 = 0x022a, which is checkbox4. The arithmetic holds only
     * while these six stay consecutive.
     */
    public static final int checkbox = 0x7f0a0075;
    public static final int checkbox1 = 0x7f0a0227;
    public static final int checkbox2 = 0x7f0a0228;
    public static final int checkbox3 = 0x7f0a0229;
    public static final int checkbox4 = 0x7f0a022a;
    public static final int checkbox5 = 0x7f0a022b;
    public static final int checkbox6 = 0x7f0a022c;
    public static final int checkbox_container = 0x7f0a0074;
    /**
     * checkboxes_left is 0x026b and checkboxes_right is 0x0271, the same +6 step as the
     * check_left/check_right pairs.
     */
    public static final int checkboxes_left = 0x7f0a026b;
    public static final int checkboxes_right = 0x7f0a0271;
    public static final int children_indicator = 0x7f0a0149;
    public static final int children_indicator_button = 0x7f0a014a;
    public static final int choose_folder = 0x7f0a0018;
    public static final int cleanup_now = 0x7f0a00e4;
    public static final int clear = 0x7f0a00dd;
    public static final int clear_flag = 0x7f0a0021;
    public static final int clear_formatting = 0x7f0a0103;
    public static final int clear_search_box = 0x7f0a01cf;
    public static final int clickable = 0x7f0a01fa;
    public static final int close = 0x7f0a01dc;
    /**
     * stay_connected_on_wifi, close_connection_when_exit_mailbox_on_wifi, stay_connected and
     * close_connection_when_exit_mailbox run 0x00cc to 0x00cf in that value order. Wifi and
     * non-wifi variants alternate numerically, unlike their alphabetical positions.
     */
    public static final int close_connection_when_exit_mailbox = 0x7f0a00cf;
    public static final int close_connection_when_exit_mailbox_on_wifi = 0x7f0a00cd;
    /**
     * The four cloud_login fields are consecutive, 0x0115 to 0x0118, and their value order matches
     * their name order: email, pass, show_pwd, start.
     */
    public static final int cloud_login_email = 0x7f0a0115;
    public static final int cloud_login_pass = 0x7f0a0116;
    public static final int cloud_login_show_pwd = 0x7f0a0117;
    public static final int cloud_login_start = 0x7f0a0118;
    public static final int color = 0x7f0a00f7;
    public static final int color_mark = 0x7f0a0063;
    public static final int color_mark_container = 0x7f0a025e;
    public static final int color_name = 0x7f0a009b;
    public static final int colorcircle = 0x7f0a0097;
    public static final int compose = 0x7f0a0017;
    public static final int confirm_delete = 0x7f0a00ec;
    public static final int confirmation = 0x7f0a00eb;
    public static final int confirmation_container = 0x7f0a00ea;
    public static final int connect = 0x7f0a00d5;
    public static final int container = 0x7f0a00c2;
    public static final int content = 0x7f0a00e5;
    public static final int conversation_counter = 0x7f0a01f0;
    public static final int conversation_list = 0x7f0a01df;
    public static final int copy = 0x7f0a010a;
    public static final int copy_to_clipboard = 0x7f0a0082;
    public static final int counter = 0x7f0a00db;
    public static final int create = 0x7f0a014f;
    public static final int crypto_mode = 0x7f0a00e7;
    public static final int crypto_toolbar = 0x7f0a00e6;
    public static final int crypto_toolbar_container = 0x7f0a009e;
    public static final int date = 0x7f0a01af;
    public static final int days_container = 0x7f0a0206;
    /**
     * Three fields named days_to_keep exist with unrelated values: days_to_keep 0x007c,
     * days_to_keep_content 0x00e0 and days_to_keep_sent_mail 0x00e2. Each delete_*_after_few_days
     * field sits one below its matching days value: 0x00df and 0x00e1.
     */
    public static final int days_to_keep = 0x7f0a007c;
    public static final int days_to_keep_content = 0x7f0a00e0;
    public static final int days_to_keep_sent_mail = 0x7f0a00e2;
    public static final int decline = 0x7f0a0112;
    public static final int delete = 0x7f0a0022;
    public static final int delete_confirmation = 0x7f0a0226;
    public static final int delete_content_after_few_days = 0x7f0a00df;
    public static final int delete_sent_mail_after_few_days = 0x7f0a00e1;
    public static final int delete_with_inline_confirmation = 0x7f0a01aa;
    public static final int deliver_status = 0x7f0a01f4;
    public static final int description = 0x7f0a0195;
    public static final int details = 0x7f0a0085;
    public static final int details_button = 0x7f0a0225;
    public static final int device = 0x7f0a0237;
    public static final int device_question = 0x7f0a0236;
    /**
     * useLogo, showHome, homeAsUp, showTitle, showCustom, disableHome and none occupy 0x000e to
     * 0x0014 in that value order. The run is contiguous, although alphabetical order scatters
     * these names.
     */
    public static final int disableHome = 0x7f0a0013;
    public static final int disable_certs_button = 0x7f0a00ee;
    public static final int disalbe_all = 0x7f0a008a;
    public static final int discovered_server = 0x7f0a0057;
    public static final int display_name = 0x7f0a0067;
    public static final int disposition_notifications_bar = 0x7f0a00ef;
    public static final int dispositions_bar = 0x7f0a00f0;
    public static final int divider = 0x7f0a0068;
    public static final int divider_at_bottom = 0x7f0a01ac;
    public static final int do_not_interrupt_sleep_mode = 0x7f0a00d2;
    /**
     * The checkbox and edit variants of do_not_preload_older_than are adjacent, 0x0190 and 0x0191.
     */
    public static final int do_not_preload_older_than_checkbox = 0x7f0a0190;
    public static final int do_not_preload_older_than_edit = 0x7f0a0191;
    public static final int done = 0x7f0a0099;
    public static final int dont_save_mail_text = 0x7f0a018c;
    public static final int down = 0x7f0a0213;
    public static final int drafts_list = 0x7f0a01ad;
    /**
     * edge_left (0x01ea) and edge_right (0x01eb) are adjacent. edge_left_check (0x026f) and
     * edge_right_check (0x0270) also differ by 1, not by the 6 that separates the check_left and
     * check_right fields.
     */
    public static final int edge_left = 0x7f0a01ea;
    public static final int edge_left_check = 0x7f0a026f;
    public static final int edge_right = 0x7f0a01eb;
    public static final int edge_right_check = 0x7f0a0270;
    public static final int edit = 0x7f0a006c;
    public static final int editor = 0x7f0a0218;
    public static final int editor_toolbar = 0x7f0a00f9;
    public static final int editor_toolbar_container = 0x7f0a009d;
    public static final int email = 0x7f0a003e;
    public static final int email_label = 0x7f0a003d;
    public static final int embedded_images = 0x7f0a0030;
    public static final int empty_gridview_text = 0x7f0a0219;
    public static final int enable_checkbox = 0x7f0a019a;
    public static final int encrypt = 0x7f0a00e8;
    public static final int encryption_container = 0x7f0a00b0;
    public static final int encryption_container_divider = 0x7f0a00b1;
    public static final int encryption_label = 0x7f0a00af;
    public static final int end_time = 0x7f0a020f;
    public static final int error = 0x7f0a008b;
    public static final int error_bar = 0x7f0a00be;
    public static final int error_button = 0x7f0a00bc;
    public static final int error_button_container = 0x7f0a0260;
    /**
     * error_button_left (0x01ed) and error_button_right (0x01ee) are adjacent. error_button itself
     * is far away at 0x00bc.
     */
    public static final int error_button_left = 0x7f0a01ed;
    public static final int error_button_right = 0x7f0a01ee;
    public static final int error_button_zone = 0x7f0a01bf;
    public static final int error_details = 0x7f0a00e3;
    public static final int error_message = 0x7f0a0083;
    public static final int error_text = 0x7f0a00bf;
    public static final int error_text_container = 0x7f0a01bd;
    public static final int eula = 0x7f0a0114;
    public static final int eula_button = 0x7f0a0035;
    public static final int eula_header = 0x7f0a0113;
    public static final int event_access = 0x7f0a0177;
    /**
     * Each event_*_text field is one below its partner: access_text 0x0176 and access 0x0177. The
     * same holds for guests, mystatus, organizer and status, and for event_zoneText/event_zone,
     * whose name uses a different spelling pattern.
     */
    public static final int event_access_text = 0x7f0a0176;
    public static final int event_calendar = 0x7f0a015b;
    public static final int event_cancel = 0x7f0a0156;
    public static final int event_desc = 0x7f0a0171;
    public static final int event_done = 0x7f0a0157;
    /**
     * event_from (0x0164), event_from_date (0x0165) and event_from_time (0x0166) are consecutive.
     * The to side keeps the date-to-time step of 1 (0x0169 to 0x016a), but event_to is separate at
     * 0x0163.
     */
    public static final int event_from = 0x7f0a0164;
    public static final int event_from_date = 0x7f0a0165;
    public static final int event_from_time = 0x7f0a0166;
    public static final int event_guests = 0x7f0a016f;
    public static final int event_guests_text = 0x7f0a016e;
    public static final int event_layout = 0x7f0a0159;
    public static final int event_loc = 0x7f0a0161;
    public static final int event_mystatus = 0x7f0a0175;
    public static final int event_mystatus_text = 0x7f0a0174;
    public static final int event_new = 0x7f0a0155;
    public static final int event_organizer = 0x7f0a015d;
    public static final int event_organizer_text = 0x7f0a015c;
    public static final int event_repeat = 0x7f0a0173;
    public static final int event_status = 0x7f0a0179;
    public static final int event_status_text = 0x7f0a0178;
    public static final int event_sum = 0x7f0a015f;
    /**
     * event_to (0x0163) is numerically below event_from (0x0164), yet event_to_date (0x0169) is
     * above event_from_date (0x0165). Ordering by value does not follow a from-then-to pattern.
     */
    public static final int event_to = 0x7f0a0163;
    public static final int event_to_date = 0x7f0a0169;
    public static final int event_to_time = 0x7f0a016a;
    public static final int event_view = 0x7f0a0154;
    public static final int event_warning = 0x7f0a0158;
    public static final int event_wholeday = 0x7f0a0168;
    public static final int event_zone = 0x7f0a016d;
    /**
     * event_zoneText is 0x016c and event_zone is 0x016d, matching the text-is-one-below rule noted
     * for event_access.
     */
    public static final int event_zoneText = 0x7f0a016c;
    public static final int ews_button = 0x7f0a003b;
    public static final int expander = 0x7f0a0062;
    public static final int export = 0x7f0a01a9;
    public static final int ext = 0x7f0a006b;
    /**
     * fbrowse_action_discard (0x0005) is above fbrowse_action_done (0x0004), the reverse of their
     * name order.
     */
    public static final int fbrowse_action_discard = 0x7f0a0005;
    public static final int fbrowse_action_done = 0x7f0a0004;
    public static final int fbrowse_image_submenu = 0x7f0a0122;
    /**
     * The fbrowse_item fields span 0x011a to 0x0121 without gaps. The value order is
     * imageview_checkbox, imageview_type, textview_name, textview_size, layout_date,
     * textview_date, textview_time, layout_submenu. It differs from the alphabetical order shown
     * here.
     */
    public static final int fbrowse_item_imageview_checkbox = 0x7f0a011a;
    public static final int fbrowse_item_imageview_type = 0x7f0a011b;
    public static final int fbrowse_item_layout_date = 0x7f0a011e;
    public static final int fbrowse_item_layout_submenu = 0x7f0a0121;
    public static final int fbrowse_item_textview_date = 0x7f0a011f;
    public static final int fbrowse_item_textview_name = 0x7f0a011c;
    public static final int fbrowse_item_textview_size = 0x7f0a011d;
    public static final int fbrowse_item_textview_time = 0x7f0a0120;
    public static final int fbrowse_layout_information = 0x7f0a0119;
    public static final int fbrowse_layout_main = 0x7f0a0123;
    public static final int fbrowse_layout_path = 0x7f0a0124;
    public static final int fbrowse_layout_tasks = 0x7f0a0131;
    public static final int fbrowse_logging = 0x7f0a0003;
    public static final int fbrowse_logging_button = 0x7f0a012b;
    public static final int fbrowse_not_logging_layout = 0x7f0a0129;
    public static final int fbrowse_not_logging_text = 0x7f0a012a;
    public static final int fbrowse_oper_create_folder = 0x7f0a0006;
    public static final int fbrowse_oper_refresh = 0x7f0a0007;
    public static final int fbrowse_rename = 0x7f0a0138;
    /**
     * fbrowse_select_all holds the smallest possible low half, 0x0000.
     * fbrowse_select_clear_in_folder (0x0001), fbrowse_select_clear_all (0x0002) and
     * fbrowse_logging (0x0003) follow it directly.
     */
    public static final int fbrowse_select_all = 0x7f0a0000;
    public static final int fbrowse_select_clear_all = 0x7f0a0002;
    public static final int fbrowse_select_clear_in_folder = 0x7f0a0001;
    public static final int fbrowse_select_root = 0x7f0a0125;
    public static final int fbrowse_submenu_item_icon = 0x7f0a013a;
    public static final int fbrowse_submenu_item_text = 0x7f0a013b;
    public static final int fbrowse_submenu_listview = 0x7f0a0139;
    /**
     * Each fbrowse_textview count field is one above its browse_label field: files 0x012d to
     * 0x012e, dirs 0x012f to 0x0130. browse_files_stat at 0x012c heads this run.
     */
    public static final int fbrowse_textview_dirs = 0x7f0a0130;
    public static final int fbrowse_textview_files = 0x7f0a012e;
    public static final int fbrowse_textview_path = 0x7f0a0127;
    public static final int fbrowse_textview_path_root = 0x7f0a0126;
    public static final int fbrowse_textview_tasks = 0x7f0a0132;
    public static final int female = 0x7f0a0231;
    public static final int filter = 0x7f0a0019;
    public static final int filter_container = 0x7f0a00dc;
    public static final int fixed_panel = 0x7f0a01ba;
    public static final int flag = 0x7f0a01b3;
    public static final int flagged = 0x7f0a01c5;
    public static final int flags = 0x7f0a01b0;
    public static final int folders_list = 0x7f0a0148;
    public static final int font = 0x7f0a0100;
    public static final int forward = 0x7f0a027f;
    public static final int friendly_message = 0x7f0a010d;
    public static final int friendly_message_container = 0x7f0a010c;
    public static final int from_or_to = 0x7f0a0262;
    public static final int full_screen = 0x7f0a002e;
    public static final int global = 0x7f0a0182;
    public static final int grid = 0x7f0a00f5;
    /**
     * group_indicator (0x00d7) and group_indicator_separator (0x00d8) are adjacent.
     */
    public static final int group_indicator = 0x7f0a00d7;
    public static final int group_indicator_separator = 0x7f0a00d8;
    public static final int group_name = 0x7f0a014c;
    public static final int groups_container = 0x7f0a0186;
    public static final int header = 0x7f0a01e4;
    public static final int header_date = 0x7f0a01e7;
    public static final int header_day = 0x7f0a01e6;
    public static final int header_underline = 0x7f0a01e5;
    public static final int headers = 0x7f0a01c3;
    public static final int help = 0x7f0a007f;
    public static final int hierarchy_indicator = 0x7f0a008d;
    public static final int highlight = 0x7f0a00fe;
    public static final int homeAsUp = 0x7f0a0010;
    public static final int horizontal_scroll = 0x7f0a00fa;
    public static final int how_long_you_been_using = 0x7f0a022e;
    public static final int how_long_you_been_using_question = 0x7f0a022d;
    public static final int icon = 0x7f0a0200;
    public static final int icon_checkbox = 0x7f0a0205;
    /**
     * icons_bar, icons_bar_stucked_error, icons_bar_error and icons_bar_sync_error run 0x01ca to
     * 0x01cd in that value order.
     */
    public static final int icons_bar = 0x7f0a01ca;
    public static final int icons_bar_error = 0x7f0a01cc;
    public static final int icons_bar_stucked_error = 0x7f0a01cb;
    public static final int icons_bar_sync_error = 0x7f0a01cd;
    public static final int id1 = 0x7f0a00a0;
    public static final int identities = 0x7f0a017a;
    public static final int identities_container = 0x7f0a0184;
    public static final int image = 0x7f0a00f8;
    public static final int imap_button = 0x7f0a0037;
    public static final int import_button = 0x7f0a005f;
    public static final int import_legacy_button = 0x7f0a0060;
    public static final int importance = 0x7f0a01b1;
    /**
     * include_original_bar, include_original_check, include_original_check_text, respond_inline
     * and original_content are consecutive from 0x00b3 to 0x00b7. message_read_only_progress_bar
     * and message_read_only_web_view continue the run at 0x00b8 and 0x00b9.
     */
    public static final int include_original_bar = 0x7f0a00b3;
    public static final int include_original_check = 0x7f0a00b4;
    public static final int include_original_check_text = 0x7f0a00b5;
    /**
     * Each outgoing field is exactly 10 above its incoming partner: host 0x0044 to 0x004e, port
     * 0x0047 to 0x0051. The same step holds for ssl, the host and port labels, username, password,
     * and show_incoming_password/show_outgoing_password. The one exception is the incoming_label
     * field just below.
     */
    public static final int incoming_host = 0x7f0a0044;
    public static final int incoming_host_label = 0x7f0a0043;
    /**
     * Breaks the +10 rule: incoming_label is 0x003f and outgoing_label is 0x0048, a difference of
     * 9. Code that maps incoming ids to outgoing ones by adding 10 would land on 0x0049, which is
     * use_same_credentials.
     */
    public static final int incoming_label = 0x7f0a003f;
    public static final int incoming_password = 0x7f0a0041;
    public static final int incoming_port = 0x7f0a0047;
    public static final int incoming_port_label = 0x7f0a0046;
    public static final int incoming_ssl = 0x7f0a0045;
    public static final int incoming_username = 0x7f0a0040;
    public static final int indicator = 0x7f0a0146;
    public static final int info = 0x7f0a0079;
    public static final int info_bar = 0x7f0a01db;
    public static final int info_shadow = 0x7f0a00c0;
    public static final int information_bar = 0x7f0a023d;
    public static final int is_subscribed = 0x7f0a013e;
    public static final int isa = 0x7f0a0055;
    public static final int italic = 0x7f0a00fd;
    public static final int items = 0x7f0a00f1;
    public static final int keep_on_sdcard = 0x7f0a007b;
    public static final int label = 0x7f0a0061;
    public static final int label_container = 0x7f0a0072;
    public static final int last_sync_time = 0x7f0a01d8;
    public static final int last_sync_time_container = 0x7f0a01d7;
    public static final int layout_main = 0x7f0a014b;
    public static final int light = 0x7f0a01ff;
    /**
     * line1 (0x01ae) and line2 (0x01b6) are 8 apart, with other fields holding the values between
     * them.
     */
    public static final int line1 = 0x7f0a01ae;
    public static final int line2 = 0x7f0a01b6;
    /**
     * lineA to lineE are not in letter order by value. lineA 0x01e1 and lineB 0x01e3 come first,
     * then lineD at 0x01ec sits below lineC at 0x01f2, and lineE is 0x01f5.
     */
    public static final int lineA = 0x7f0a01e1;
    public static final int lineB = 0x7f0a01e3;
    public static final int lineC = 0x7f0a01f2;
    public static final int lineD = 0x7f0a01ec;
    public static final int lineE = 0x7f0a01f5;
    /**
     * linearLayout1 (0x0276) and LinearLayout01 (0x0240) are separate constants whose names differ
     * in case and digits. One cannot stand in for the other.
     */
    public static final int linearLayout1 = 0x7f0a0276;
    public static final int linear_container = 0x7f0a020d;
    public static final int list = 0x7f0a008c;
    public static final int list_is_empty = 0x7f0a017b;
    public static final int load_full_content = 0x7f0a0029;
    public static final int location = 0x7f0a0181;
    public static final int location_account = 0x7f0a0199;
    public static final int location_bar = 0x7f0a01c9;
    public static final int location_folder = 0x7f0a0198;
    public static final int lock = 0x7f0a01ef;
    public static final int main_layout = 0x7f0a025d;
    public static final int male = 0x7f0a0230;
    public static final int manual_button = 0x7f0a005e;
    /**
     * mark_as_read, mark_as_unread, set_flag, clear_flag, delete, move and spam take seven
     * consecutive values, 0x001e to 0x0024, although their names are spread across the whole list.
     */
    public static final int mark_as_read = 0x7f0a001e;
    public static final int mark_as_unread = 0x7f0a001f;
    public static final int master = 0x7f0a01dd;
    public static final int max_size_to_preload = 0x7f0a007e;
    public static final int menu_overflow = 0x7f0a000d;
    public static final int menu_refresh = 0x7f0a000c;
    public static final int message_itself = 0x7f0a01e9;
    public static final int message_read_only_progress_bar = 0x7f0a00b8;
    public static final int message_read_only_web_view = 0x7f0a00b9;
    public static final int message_text_view_scroll = 0x7f0a003c;
    public static final int message_wrapper = 0x7f0a01e8;
    public static final int messages_list = 0x7f0a01de;
    public static final int missing_feature = 0x7f0a0233;
    public static final int missing_feature_question = 0x7f0a0232;
    public static final int mobile_view = 0x7f0a002f;
    public static final int more = 0x7f0a00c5;
    public static final int move = 0x7f0a0023;
    public static final int move_checkbox = 0x7f0a0202;
    public static final int move_target = 0x7f0a0203;
    public static final int name = 0x7f0a0078;
    public static final int never_check_mail = 0x7f0a00d1;
    public static final int new_mail_indicator = 0x7f0a0065;
    /**
     * next is 0x002b and previous is 0x002a, adjacent with previous lower. next_button is a
     * separate value, 0x0036.
     */
    public static final int next = 0x7f0a002b;
    public static final int next_button = 0x7f0a0036;
    public static final int none = 0x7f0a0014;
    public static final int nothing_was_found = 0x7f0a01d2;
    public static final int offline_mode = 0x7f0a013d;
    public static final int ok = 0x7f0a00da;
    public static final int ok_button = 0x7f0a0093;
    public static final int old_check = 0x7f0a01f6;
    public static final int online_mode = 0x7f0a013c;
    public static final int options = 0x7f0a0087;
    public static final int original_content = 0x7f0a00b7;
    public static final int ougoing = 0x7f0a0141;
    public static final int outgoing_host = 0x7f0a004e;
    public static final int outgoing_host_label = 0x7f0a004d;
    public static final int outgoing_label = 0x7f0a0048;
    public static final int outgoing_password = 0x7f0a004b;
    public static final int outgoing_pop3_before_smtp = 0x7f0a0052;
    public static final int outgoing_port = 0x7f0a0051;
    public static final int outgoing_port_label = 0x7f0a0050;
    public static final int outgoing_ssl = 0x7f0a004f;
    public static final int outgoing_username = 0x7f0a004a;
    public static final int outlook365_button = 0x7f0a0039;
    public static final int padding = 0x7f0a00c9;
    public static final int pager = 0x7f0a0147;
    public static final int panelA = 0x7f0a01c2;
    /**
     * paper_clip (0x01b7) and paperclip (0x00a1) are two distinct constants. Reading one where the
     * other was meant yields a different number.
     */
    public static final int paper_clip = 0x7f0a01b7;
    public static final int paperclip = 0x7f0a00a1;
    /**
     * password (0x0090) and password2 (0x0091) are adjacent.
     */
    public static final int password = 0x7f0a0090;
    public static final int password2 = 0x7f0a0091;
    public static final int path = 0x7f0a0145;
    public static final int path_bar = 0x7f0a0144;
    public static final int path_bar_container = 0x7f0a0143;
    public static final int photo = 0x7f0a00d6;
    public static final int platform_version = 0x7f0a0239;
    public static final int platform_version_question = 0x7f0a0238;
    public static final int pop3_button = 0x7f0a0038;
    /**
     * preference_slidebar_title and the next field are the two values outside the 0x7f0a range:
     * 0x01010000 is 16842752 and 0x01010001 is 16842753 in decimal. A range test such as value >=
     * 0x7f0a0000 would exclude them. They are distinct from the preference_sliderbar fields below.
     */
    public static final int preference_slidebar_title = 0x01010000;
    public static final int preference_slideber_summary = 0x01010001;
    /**
     * The four preference_sliderbar fields run 0x0134 to 0x0137 in the value order title, min,
     * seek, max. Alphabetical order reverses that, listing max first.
     */
    public static final int preference_sliderbar_max = 0x7f0a0137;
    public static final int preference_sliderbar_min = 0x7f0a0135;
    public static final int preference_sliderbar_seek = 0x7f0a0136;
    public static final int preference_sliderbar_title = 0x7f0a0134;
    public static final int prefix = 0x7f0a01ab;
    /**
     * preload_and_index_all_listed_messages (0x018e) and its _button variant (0x018f) are
     * adjacent.
     */
    public static final int preload_and_index_all_listed_messages = 0x7f0a018e;
    public static final int preload_and_index_all_listed_messages_button = 0x7f0a018f;
    public static final int preload_on_wifi = 0x7f0a007d;
    public static final int prevent_device_from_sleeping = 0x7f0a00d4;
    public static final int preview = 0x7f0a009a;
    public static final int previous = 0x7f0a002a;
    public static final int price = 0x7f0a0196;
    public static final int print = 0x7f0a0027;
    public static final int progress = 0x7f0a0066;
    /**
     * top (0x01a2), progress_bar (0x01a3), progress_bar_percents (0x01a4), success_bar (0x01a5),
     * success_text (0x01a6), success_location (0x01a7) and bottom (0x01a8) form one unbroken run.
     */
    public static final int progress_bar = 0x7f0a01a3;
    public static final int progress_bar_percents = 0x7f0a01a4;
    public static final int progress_circle = 0x7f0a021c;
    public static final int read = 0x7f0a01c7;
    public static final int receiver = 0x7f0a01c4;
    public static final int receivers_list = 0x7f0a01b5;
    public static final int receivers_string = 0x7f0a01b4;
    /**
     * Each divider sits one above its field: sender 0x00a2 to 0x00a3, recipients 0x00a5 to 0x00a6,
     * subject 0x00a9 to 0x00aa. For signers and encryption, the order is label, container,
     * divider, three consecutive values per group.
     */
    public static final int recipients = 0x7f0a00a5;
    public static final int recipients_divider = 0x7f0a00a6;
    public static final int redo = 0x7f0a0105;
    public static final int refresh = 0x7f0a001a;
    /**
     * relativeLayout1 (0x00d9) is separate from RelativeLayout01 (0x0241), and the two names
     * differ only in case and digits.
     */
    public static final int relativeLayout1 = 0x7f0a00d9;
    public static final int release_notes_button = 0x7f0a0034;
    public static final int remove = 0x7f0a00ba;
    public static final int reply = 0x7f0a027d;
    public static final int reply_all = 0x7f0a027e;
    public static final int reply_to = 0x7f0a00a4;
    public static final int report_error = 0x7f0a01be;
    public static final int respond_inline = 0x7f0a00b6;
    public static final int restore_internal_database = 0x7f0a01a0;
    public static final int restore_sdcard_database = 0x7f0a01a1;
    public static final int retry_upload = 0x7f0a001c;
    public static final int reuse_button = 0x7f0a017f;
    public static final int rules = 0x7f0a0211;
    public static final int rules_container = 0x7f0a0185;
    public static final int run_button = 0x7f0a0214;
    public static final int saturation = 0x7f0a0096;
    public static final int save = 0x7f0a0070;
    public static final int save_and_index_opened_mail_text = 0x7f0a018d;
    public static final int save_as = 0x7f0a006f;
    public static final int save_button = 0x7f0a017d;
    /**
     * save_on_phone (0x021d) and save_on_server (0x021e) are adjacent. save_on_sdcard is far lower
     * at 0x0028.
     */
    public static final int save_on_phone = 0x7f0a021d;
    public static final int save_on_sdcard = 0x7f0a0028;
    public static final int save_on_server = 0x7f0a021e;
    public static final int scroll = 0x7f0a009f;
    public static final int scroll_container = 0x7f0a020c;
    public static final int scrollable_to_the_left = 0x7f0a0106;
    public static final int scrollable_to_the_right = 0x7f0a0107;
    /**
     * search_container, clear_search_box, search_box and search_type run 0x01ce to 0x01d1 in that
     * value order.
     */
    public static final int search_box = 0x7f0a01d0;
    public static final int search_container = 0x7f0a01ce;
    public static final int search_online_button = 0x7f0a01da;
    public static final int search_online_button_container = 0x7f0a01d9;
    public static final int search_type = 0x7f0a01d1;
    public static final int selaccount_listview = 0x7f0a0128;
    public static final int select_text = 0x7f0a0026;
    public static final int send_all = 0x7f0a001b;
    public static final int sender = 0x7f0a00a2;
    public static final int sender_divider = 0x7f0a00a3;
    public static final int senders_list = 0x7f0a01b8;
    public static final int separator_line = 0x7f0a006a;
    public static final int server_folder = 0x7f0a021f;
    public static final int server_settings = 0x7f0a0081;
    public static final int set_flag = 0x7f0a0020;
    public static final int sex_question = 0x7f0a022f;
    public static final int showCustom = 0x7f0a0012;
    public static final int showHome = 0x7f0a000f;
    public static final int showTitle = 0x7f0a0011;
    public static final int show_details = 0x7f0a0084;
    /**
     * show_details (0x0084) and show_details_wrapper (0x0140) are not adjacent despite the shared
     * prefix.
     */
    public static final int show_details_wrapper = 0x7f0a0140;
    public static final int show_headers = 0x7f0a002c;
    public static final int show_images = 0x7f0a0025;
    /**
     * show_images_bar, show_images_settings_button, show_images_text and
     * show_images_settings_button_zone run 0x0221 to 0x0224. The text field sits between the
     * button and its zone numerically, unlike the name order.
     */
    public static final int show_images_bar = 0x7f0a0221;
    public static final int show_images_settings_button = 0x7f0a0222;
    public static final int show_images_settings_button_zone = 0x7f0a0224;
    public static final int show_images_text = 0x7f0a0223;
    public static final int show_incoming_password = 0x7f0a0042;
    public static final int show_outgoing_password = 0x7f0a004c;
    public static final int show_password = 0x7f0a005c;
    public static final int sign = 0x7f0a00e9;
    public static final int signers_container = 0x7f0a00ad;
    public static final int signers_container_divider = 0x7f0a00ae;
    public static final int signers_label = 0x7f0a00ac;
    public static final int size = 0x7f0a00bd;
    public static final int smile = 0x7f0a00fb;
    public static final int snippet = 0x7f0a01f3;
    public static final int sound = 0x7f0a01fd;
    public static final int sound_checkbox = 0x7f0a0204;
    public static final int spam = 0x7f0a0024;
    public static final int spam_bar = 0x7f0a01bb;
    public static final int spam_indicator = 0x7f0a01f1;
    public static final int spam_plugin_container = 0x7f0a0188;
    /**
     * The spam_plugin_valiation fields run 0x01d3 (base), 0x01d4 (try_now), 0x01d5 (text). try_now
     * comes before text by value, the reverse of their name order.
     */
    public static final int spam_plugin_valiation = 0x7f0a01d3;
    public static final int spam_plugin_valiation_text = 0x7f0a01d5;
    public static final int spam_plugin_valiation_try_now = 0x7f0a01d4;
    public static final int specified_server = 0x7f0a0059;
    public static final int spell_checker_languages = 0x7f0a0197;
    public static final int spinner = 0x7f0a01fb;
    public static final int spinner_area = 0x7f0a00c3;
    public static final int spinner_area_content = 0x7f0a00c4;
    public static final int splitter = 0x7f0a01e0;
    public static final int spring = 0x7f0a00b2;
    public static final int start_time = 0x7f0a020e;
    public static final int status = 0x7f0a007a;
    public static final int status_bar = 0x7f0a013f;
    public static final int stay_connected = 0x7f0a00ce;
    public static final int stay_connected_on_wifi = 0x7f0a00cc;
    public static final int subject = 0x7f0a00a9;
    public static final int subject_charset = 0x7f0a002d;
    public static final int subject_divider = 0x7f0a00aa;
    public static final int subject_list = 0x7f0a0209;
    public static final int submit = 0x7f0a0109;
    public static final int subscript = 0x7f0a0101;
    public static final int success_bar = 0x7f0a01a5;
    public static final int success_location = 0x7f0a01a7;
    public static final int success_text = 0x7f0a01a6;
    public static final int sunday = 0x7f0a0207;
    public static final int superscript = 0x7f0a0102;
    public static final int support_compose = 0x7f0a010b;
    public static final int support_container = 0x7f0a0110;
    /**
     * sync_on_wifi (0x00f3) is below sync_on_3g (0x00f4), the reverse of their name order.
     */
    public static final int sync_on_3g = 0x7f0a00f4;
    public static final int sync_on_wifi = 0x7f0a00f3;
    public static final int sync_time = 0x7f0a023c;
    public static final int table_layout = 0x7f0a0088;
    public static final int technical_message = 0x7f0a010f;
    public static final int technical_message_container = 0x7f0a010e;
    public static final int text = 0x7f0a0086;
    public static final int text1 = 0x7f0a01fc;
    public static final int text2 = 0x7f0a021b;
    /**
     * The digits in the textView names do not give their value order. textView0 0x015a, textView1
     * 0x015e, textView3 0x0160, textView33 0x0162, textView34 0x0167 and textView345 0x016b are
     * all below textView2 (0x0170) and textView7 (0x0172). All of them fall between event_*
     * values.
     */
    public static final int textView0 = 0x7f0a015a;
    public static final int textView1 = 0x7f0a015e;
    public static final int textView2 = 0x7f0a0170;
    public static final int textView3 = 0x7f0a0160;
    public static final int textView33 = 0x7f0a0162;
    public static final int textView34 = 0x7f0a0167;
    public static final int textView345 = 0x7f0a016b;
    public static final int textView7 = 0x7f0a0172;
    public static final int time = 0x7f0a01e2;
    public static final int title = 0x7f0a0194;
    public static final int to = 0x7f0a00a7;
    /**
     * toolbar (0x0217) is numerically above toolbar1 (0x0215) and toolbar2 (0x0216).
     */
    public static final int toolbar = 0x7f0a0217;
    public static final int toolbar1 = 0x7f0a0215;
    public static final int toolbar2 = 0x7f0a0216;
    public static final int toolbar_container = 0x7f0a009c;
    /**
     * information_bar (0x023d), toolbar_left (0x023e) and toolbar_right (0x023f) are consecutive,
     * and LinearLayout01 follows at 0x0240.
     */
    public static final int toolbar_left = 0x7f0a023e;
    public static final int toolbar_right = 0x7f0a023f;
    public static final int top = 0x7f0a01a2;
    public static final int top_bars_container = 0x7f0a0150;
    public static final int training_data = 0x7f0a018a;
    public static final int trash = 0x7f0a00c7;
    public static final int triangle = 0x7f0a0015;
    public static final int try_again = 0x7f0a00f2;
    public static final int try_now = 0x7f0a01d6;
    public static final int underline = 0x7f0a0016;
    public static final int undo = 0x7f0a0104;
    public static final int unread = 0x7f0a01c6;
    public static final int up = 0x7f0a0212;
    public static final int useLogo = 0x7f0a000e;
    public static final int use_same_credentials = 0x7f0a0049;
    public static final int use_specified_server = 0x7f0a0058;
    public static final int v0 = 0x7f0a008e;
    public static final int v1 = 0x7f0a008f;
    /**
     * buttons_container (0x017c), save_button (0x017d), validate_button (0x017e) and reuse_button
     * (0x017f) form a run of four.
     */
    public static final int validate_button = 0x7f0a017e;
    public static final int value = 0x7f0a0098;
    public static final int version = 0x7f0a0108;
    /**
     * vibrate (0x020a) and vibration (0x01fe) are different constants despite their related names.
     */
    public static final int vibrate = 0x7f0a020a;
    public static final int vibration = 0x7f0a01fe;
    public static final int viewer_crypto_bar = 0x7f0a01bc;
    public static final int warning = 0x7f0a0092;
    /**
     * webView (0x0242), web_view (0x0033) and webview (0x0152) are three distinct constants. The
     * spelling picks the value, so the names are not interchangeable.
     */
    public static final int webView = 0x7f0a0242;
    public static final int web_container = 0x7f0a01c1;
    public static final int web_view = 0x7f0a0033;
    public static final int webdav_button = 0x7f0a003a;
    public static final int webview = 0x7f0a0152;
    /**
     * The two when_removed fields (0x023a and 0x023b) are adjacent, and sync_time continues the
     * run at 0x023c.
     */
    public static final int when_removed_on_device_delete_on_server = 0x7f0a023a;
    public static final int when_removed_on_server_delete_on_device = 0x7f0a023b;
    /**
     * The widget_4x2 fields take 0x0261 and then 0x0263 to 0x0269, with from_or_to holding 0x0262.
     * msg_statusbar_next minus msg_statusbar_prev is 3, because position and unread sit between
     * them.
     */
    public static final int widget_4x2_header = 0x7f0a0261;
    public static final int widget_4x2_msg_statusbar = 0x7f0a0265;
    public static final int widget_4x2_msg_statusbar_next = 0x7f0a0269;
    public static final int widget_4x2_msg_statusbar_position = 0x7f0a0267;
    public static final int widget_4x2_msg_statusbar_prev = 0x7f0a0266;
    public static final int widget_4x2_msg_statusbar_unread = 0x7f0a0268;
    public static final int widget_4x2_msg_text = 0x7f0a0263;
    public static final int widget_4x2_msg_textview = 0x7f0a0264;
    /**
     * The widget_config and widget account fields fill 0x0243 to 0x0249. widget_unread (0x0248)
     * falls inside that block.
     */
    public static final int widget_account_icon = 0x7f0a0247;
    public static final int widget_account_name = 0x7f0a0249;
    public static final int widget_config_add = 0x7f0a0245;
    public static final int widget_config_icon_gallery = 0x7f0a0243;
    public static final int widget_config_select = 0x7f0a0244;
    public static final int widget_counter_layout = 0x7f0a0246;
    /**
     * The widget_list fields lie between 0x024a and 0x025c, with widget_email_list (0x0257) among
     * them. widget_list_row is outside that block at 0x026a.
     */
    public static final int widget_email_list = 0x7f0a0257;
    public static final int widget_list_account = 0x7f0a024f;
    public static final int widget_list_action_bar = 0x7f0a024b;
    public static final int widget_list_actionbar_items = 0x7f0a0250;
    public static final int widget_list_compose = 0x7f0a0252;
    public static final int widget_list_delete = 0x7f0a0255;
    public static final int widget_list_done = 0x7f0a024d;
    public static final int widget_list_empty_view = 0x7f0a0259;
    public static final int widget_list_group = 0x7f0a024a;
    public static final int widget_list_icon = 0x7f0a024c;
    public static final int widget_list_mark_as_read = 0x7f0a0254;
    public static final int widget_list_more = 0x7f0a025c;
    public static final int widget_list_more_divider = 0x7f0a025b;
    public static final int widget_list_more_group = 0x7f0a025a;
    public static final int widget_list_overflow = 0x7f0a0256;
    public static final int widget_list_removed = 0x7f0a0258;
    public static final int widget_list_row = 0x7f0a026a;
    public static final int widget_list_select = 0x7f0a024e;
    public static final int widget_list_select_all = 0x7f0a0253;
    public static final int widget_list_unread = 0x7f0a0251;
    public static final int widget_overflow_group = 0x7f0a0275;
    /**
     * The widget_statusbar fields run 0x0277 to 0x027c. Here msg_prev (0x0278) and msg_next
     * (0x0279) are adjacent, unlike the 3-apart widget_4x2 pair.
     */
    public static final int widget_statusbar_count = 0x7f0a0277;
    public static final int widget_statusbar_forward = 0x7f0a027b;
    public static final int widget_statusbar_forwardall = 0x7f0a027a;
    public static final int widget_statusbar_msg_next = 0x7f0a0279;
    public static final int widget_statusbar_msg_prev = 0x7f0a0278;
    public static final int widget_statusbar_reply = 0x7f0a027c;
    public static final int widget_unread = 0x7f0a0248;
    /**
     * flagged, unread, read and with_attachments run 0x01c5 to 0x01c8, and location_bar follows at
     * 0x01c9.
     */
    public static final int with_attachments = 0x7f0a01c8;
    public static final int x1 = 0x7f0a00c8;
    public static final int x2 = 0x7f0a00ca;
}
