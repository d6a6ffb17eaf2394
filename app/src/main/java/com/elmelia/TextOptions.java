/*
 * Holds the option texts that OptionSelector shows and gives their count and indexed access to the
 * list it was given.
 */
package com.elmelia;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.List;

public class TextOptions {
    private List<CharSequence> items;

    public TextOptions(List<CharSequence> items) {
		super();
		this.items = items;
	}

	public int count() {
		return CommonHelpers.sizeOf(items);
	}

	public CharSequence getItem(int i) {
		return items.get(i);
	}
}
