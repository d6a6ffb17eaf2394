/*
 * Maps a compose recipient to its selected flag; backs ComposeRecipient.SELECTED_CONVERTER.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.Converter;

class IsSelectedConverter implements Converter<ComposeRecipient, Boolean> {
	@Override
	public Boolean convert(ComposeRecipient v) {
		return v.selected;
	}
}
