package com.elmelia;

import com.elmelia.templates.QuickResponse;

/**
 * Returns the quick response's text, converted from its stored markup.
 */
class QuickResponseConverter implements Converter<QuickResponse, String> {
	@Override
	public String convert(QuickResponse item) {
		return item.getText();
	}
}
