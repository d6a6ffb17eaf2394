/*
 * Language codes, built by splitting one space-separated string.
 */
package com.elmelia;

import com.jalnetor.commons.utils.StringUtils;

public class LanguageCodes {
	public static String[] languages = StringUtils.split(
			"en cs da de es fi fr he hu it iw ja nl pl pt ro ru sl sv tr zh zh-rTW",
			" ");
}
