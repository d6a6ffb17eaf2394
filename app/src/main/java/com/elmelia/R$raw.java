/*
 * Maps 19 raw resource names to int IDs numbered consecutively from 2131099648, following plain
 * character order of the names.
 */
package com.elmelia;

public final class R$raw {
   public static final int about = 2131099648;
   /**
    * about2 follows about because a name that is a prefix of another sorts first, so it gets the
    * next number, 2131099649.
    */
   public static final int about2 = 2131099649;
   public static final int cjk = 2131099650;
   public static final int english_stopwords = 2131099651;
   public static final int eula = 2131099652;
   public static final int faq_gui_redesign = 2131099653;
   public static final int features = 2131099654;
   public static final int help_about_backup_smtp = 2131099655;
   public static final int help_about_connection = 2131099656;
   public static final int help_about_content_cleanup = 2131099657;
   public static final int help_about_crypto = 2131099658;
   public static final int help_about_filtering = 2131099659;
   public static final int help_about_groups = 2131099660;
   public static final int help_about_identities = 2131099661;
   public static final int help_about_indexing = 2131099662;
   public static final int help_about_rules = 2131099663;
   public static final int help_about_spam = 2131099664;
   public static final int release_notes = 2131099665;
   /**
    * Last entry: 2131099648 plus position 18 gives 2131099666.
    */
   public static final int woodstox_plugin = 2131099666;
}
