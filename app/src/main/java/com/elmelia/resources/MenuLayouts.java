/*
 * Two int compile-time constants, 2131689472 and 2131689473, one apart in declaration order.
 */
package com.elmelia.resources;

public final class MenuLayouts {
	public final static int messages_list_item_details_menu = 2131689472;
	public final static int messages_list_item_menu = 2131689473;
}
