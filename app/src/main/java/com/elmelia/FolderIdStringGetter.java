/*
 * Maps a Disposition to its id rendered through String.valueOf.
 */
package com.elmelia;

import com.elmelia.dsn.Disposition;

class FolderIdStringGetter implements Converter<Disposition, String> {
	@Override
	public String convert(Disposition value) {
		return String.valueOf(value.id);
	}

}
