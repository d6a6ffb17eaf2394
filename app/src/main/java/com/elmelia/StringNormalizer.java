/*
 * Instance wrapper that delegates string normalization to UriUtils.normalize.
 */
package com.elmelia;

import com.jalnetor.commons.utils.UriUtils;

public class StringNormalizer {
    public String normalizeString(String s) {
        return UriUtils.normalize(s);
    }
}
