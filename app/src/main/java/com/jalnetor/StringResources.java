/*
 * Named int constants with no state or logic. Each is a static final literal that Java inlines
 * into the classes reading it, so edits here reach those classes only when they are recompiled.
 * The 65 values cover every integer from 2131427328 to 2131427392 exactly once, though declaration
 * order does not follow them.
 */
package com.jalnetor;

/**
 * Names shared with other classes carry different values, so the class qualifier picks the value.
 * fbrowse_action_done is 2131427335 here and 2131361796 in IdResources, and release_notes is
 * 2131427381 here but 2130903197 in LayoutResources.
 */
public final class StringResources {
	public static final int fbrowse_subfolders = 2131427340;
	/**
	 * The thirteen fbrowse_clouds_* constants occupy 2131427356 to 2131427368 without a gap.
	 * fbrowse_clouds_login sits at the low end and fbrowse_clouds_dropbox_forbidden at the high
	 * end.
	 */
	public static final int fbrowse_clouds_login_wait = 2131427361;
	public static final int fbrowse_create_folder_error = 2131427369;
	public static final int fbrowse_clouds_load_file = 2131427366;
	public static final int fbrowse_number_files = 2131427339;
	public static final int fbrowse_name = 2131427337;
	public static final int fbrowse_action_done = 2131427335;
	/**
	 * The fbrowse_oper_* values run from 2131427347 to 2131427355. The five operation names come
	 * first, then four _text entries in the same order; refresh has no _text partner.
	 */
	public static final int fbrowse_oper_refresh = 2131427348;
	public static final int fbrowse_clouds_read_dir = 2131427365;
	public static final int fbrowse_open_file_failed = 2131427371;
	public static final int fbrowse_oper_information = 2131427349;
	public static final int fbrowse_oper_remove_text = 2131427355;
	public static final int fbrowse_button_logout = 2131427334;
	/**
	 * read_the_eula, next, end_user_license_agreement, eula_accept, eula_decline and eula_header
	 * take the consecutive values 2131427382 to 2131427387, in that order.
	 */
	public static final int read_the_eula = 2131427382;
	public static final int fbrowse_create_folder_ok = 2131427370;
	public static final int fbrowse_show_file_select_all_in_folder = 2131427330;
	public static final int fbrowse_size = 2131427341;
	public static final int fbrowse_rename_ok = 2131427377;
	public static final int fbrowse_oper_remove = 2131427351;
	public static final int fbrowse_clouds_password = 2131427357;
	public static final int fbrowse_clouds_exc_conn = 2131427363;
	public static final int fbrowse_sdcard = 2131427336;
	public static final int file_name = 2131427392;
	public static final int fbrowse_show_file_select_clear_all = 2131427332;
	public static final int fbrowse_clouds_show_password = 2131427358;
	public static final int cant_spell_check = 2131427379;
	public static final int error_report = 2131427388;
	public static final int eula_header = 2131427387;
	public static final int end_user_license_agreement = 2131427384;
	public static final int fbrowse_min = 2131427345;
	public static final int fbrowse_information = 2131427343;
	public static final int fbrowse_clouds_email_pwd_not_be_blank = 2131427360;
	public static final int typeface = 2131427390;
	public static final int fbrowse_new_name = 2131427344;
	public static final int next = 2131427383;
	public static final int fbrowse_modified_date = 2131427342;
	public static final int fbrowse_oper_create_folder = 2131427347;
	public static final int release_notes = 2131427381;
	public static final int fbrowse_clouds_dropbox_forbidden = 2131427368;
	public static final int fbrowse_clouds_show_log_in = 2131427359;
	public static final int fbrowse_object_error_remove = 2131427374;
	public static final int fbrowse_clouds_account_not_auth = 2131427367;
	public static final int fbrowse_oper_rename = 2131427350;
	public static final int running = 2131427391;
	public static final int fbrowse_oper_rename_text = 2131427354;
	public static final int fbrowse_clouds_exc_auth_falied = 2131427364;
	public static final int fbrowse_oper_information_text = 2131427353;
	public static final int fbrowse_already_present = 2131427376;
	public static final int fbrowse_max = 2131427346;
	public static final int fbrowse_clouds_exc_host = 2131427362;
	public static final int fbrowse_label_path = 2131427338;
	public static final int fbrowse_name_can_not_blank = 2131427375;
	public static final int fbrowse_do_you_want_remove = 2131427372;
	public static final int fbrowse_object_removed = 2131427373;
	public static final int fbrowse_rename_error = 2131427378;
	public static final int fbrowse_oper_create_folder_text = 2131427352;
	public static final int fbrowse_clouds_login = 2131427356;
	public static final int eula_decline = 2131427386;
	public static final int fbrowse_preference = 2131427329;
	public static final int title_activity_fbrowse = 2131427328;
	public static final int eula_accept = 2131427385;
	public static final int success = 2131427380;
	public static final int fbrowse_button_login = 2131427333;
	public static final int fbrowse_show_file_select_clear_all_in_folder = 2131427331;
	public static final int about_action = 2131427389;
}
