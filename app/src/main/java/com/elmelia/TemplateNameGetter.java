/*
 * Maps a QuickResponse to its text passed through StringUtils.normalize, not the raw text.
 */
package com.elmelia;

import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.templates.QuickResponse;

class TemplateNameGetter implements Converter<QuickResponse, String> {
	@Override
	public String convert(QuickResponse value) {
		return StringUtils.normalize(value.text);
	}

}
