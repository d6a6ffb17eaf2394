package com.jalnetor.commons.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Conversions between string lists and arrays, as DbUtils stores lists.
 */
public class ArrayLists {
    public static String[] toStringArray(List<String> list) {
        return list == null ? null : list.toArray(new String[list.size()]);
    }

    public static ArrayList<String> toArrayList(String[] array) {
        return new ArrayList<String>(Arrays.asList(array));
    }
}
