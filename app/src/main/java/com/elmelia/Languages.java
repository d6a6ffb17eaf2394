/*
 * Supported language codes, split on spaces from one fixed list into an array.
 */
package com.elmelia;

import com.jalnetor.pub.commons.utils.StringUtils;

public class Languages {
	/**
	 * Supported language codes
	 */
	public static String[] LANGUAGES = StringUtils.split(
			"en cs da de es fi fr he hu it iw ja nl pl pt ro ru sl sv tr zh zh-rTW", " ");
}
