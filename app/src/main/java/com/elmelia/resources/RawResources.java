/*
 * Eighteen int compile-time constants whose values climb by one from 2131099648 to 2131099665 in
 * the ASCII order of their names, so each equals 2131099648 plus its position. For example,
 * release_notes is seventeenth, giving 2131099648 + 16 = 2131099664. The names about, eula and
 * release_notes also appear in Layouts with unrelated values.
 */
package com.elmelia.resources;

public final class RawResources {
	public final static int about = 2131099648;
	public final static int cjk = 2131099649;
	public final static int english_stopwords = 2131099650;
	public final static int eula = 2131099651;
	public final static int faq_gui_redesign = 2131099652;
	/**
	 * The eleven help_about_ entries are adjacent and span 2131099653 through 2131099663.
	 */
	public final static int help_about_backup_smtp = 2131099653;
	public final static int help_about_connection = 2131099654;
	public final static int help_about_content_cleanup = 2131099655;
	public final static int help_about_crypto = 2131099656;
	public final static int help_about_filtering = 2131099657;
	public final static int help_about_groups = 2131099658;
	public final static int help_about_identities = 2131099659;
	public final static int help_about_indexing = 2131099660;
	public final static int help_about_messages_list_styling = 2131099661;
	public final static int help_about_rules = 2131099662;
	public final static int help_about_spam = 2131099663;
	public final static int release_notes = 2131099664;
	public final static int woodstox_plugin = 2131099665;
}
