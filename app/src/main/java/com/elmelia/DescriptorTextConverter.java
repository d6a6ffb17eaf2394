package com.elmelia;

import com.elmelia.descriptors.Descriptor;

/**
 * Returns the descriptor's text field.
 */
class DescriptorTextConverter implements Converter<Descriptor, String> {
	@Override
	public String convert(Descriptor item) {
		return item.text;
	}
}
