package com.jalnetor.commons.menu;

/**
 * What an overflow popup does with the item picked, by id.
 */
public interface OverflowCallback {
	boolean isSubscribed();

	void onSelect(int item);
}
