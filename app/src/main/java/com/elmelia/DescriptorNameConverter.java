/*
 * Maps a descriptor to its name field.
 */
package com.elmelia;

import com.elmelia.descriptors.Descriptor;

class DescriptorNameConverter implements Converter<Descriptor, String> {
	@Override
	public String convert(Descriptor item) {
		return item.name;
	}
}
