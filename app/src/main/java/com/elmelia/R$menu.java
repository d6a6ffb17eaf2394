/*
 * Maps three menu resource names to consecutive IDs from 2131689472, in name order.
 */
package com.elmelia;

public final class R$menu {
   public static final int account_manual_setup = 2131689472;
   public static final int messages_list_item_details_menu = 2131689473;
   public static final int messages_list_item_menu = 2131689474;
}
