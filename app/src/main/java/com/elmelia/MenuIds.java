/*
 * Two constants, 2131689472 and 2131689473, consecutive and in name order.
 */
package com.elmelia;

public final class MenuIds {
	public static final int messages_list_item_details_menu = 2131689472;
	public static final int messages_list_item_menu = 2131689473;
}
