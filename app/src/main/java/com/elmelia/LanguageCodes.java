/*
 * Lists the supported language codes, split from one space-separated string.
 */
package com.elmelia;

import com.jalnetor.pub.commons.utils.StringUtils;

public class LanguageCodes {
    public static String[] languages = StringUtils.split(
            "en cs da de es fi fr he hu it iw ja nl pl pt ro ru sl sv tr zh zh-rTW", " ");
}
