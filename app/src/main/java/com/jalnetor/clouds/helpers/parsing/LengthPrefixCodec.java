/*
 * Encodes a list of strings into one string and decodes it back. Each value carries a two-digit
 * decimal length.
 */
package com.jalnetor.clouds.helpers.parsing;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.StringUtils;

import java.util.Collection;
import java.util.List;

/**
 * Joins values as a two-digit length followed by the value; null is written as "00".
 */
public class LengthPrefixCodec {

    public String encode(Collection<String> values) {
        StringBuilder sb = new StringBuilder();

        for (String value : values) {
            if (value == null) {
                sb.append("00");
                continue;
            }

            // For example, "ab", null and "xyz" encode as "02ab0003xyz".
            sb.append(String.format("%02d", value.length()));
            sb.append(value);
        }

        return sb.toString();
    }

    public String encode(String... values) {
        return encode(CollectionUtils.toList(values));
    }

    /**
     * Reads items until readItem returns null. For "02ab0003xyz": it reads "ab", ending at 4, then
     * a null from "00", ending at 6, then "xyz", ending at 11. At 11 there are fewer than two
     * characters left, so decoding stops. A null input gives an empty list.
     */
    public List<String> decode(String value) {
        List<String> values = CollectionUtils.newList();
        int start = 0;

        for (;;) {
            ParsedItem item = readItem(value, start);

            if (item == null) {
                return values;
            }

            values.add(item.value);
            start = item.end;
        }
    }

    private ParsedItem readItem(String value, int start) {
        if (value == null || start == -1) {
            return null;
        }

        // Stops when fewer than two characters remain for a length prefix.
        if (start + 2 > value.length()) {
            return null;
        }

        try {
            int length = Integer.parseInt(value.substring(start, start + 2));

            // A negative prefix such as "-1", or a value running past the end, stops decoding, and
            // the items already read are kept.
            if (length < 0 || start + 2 + length > value.length()) {
                return null;
            }

            ParsedItem item = new ParsedItem();
            item.end = start + 2 + length;
            item.value = value.substring(start + 2, item.end);

            // A length of 00 decodes to null, so an empty string and null both come back as null.
            if (StringUtils.isEmpty(item.value)) {
                item.value = null;
            }

            return item;
        } catch (NumberFormatException e) {
            // A non-numeric prefix is tracked and ends decoding quietly.
            Track.it(e);
            return null;
        }
    }

}
