package com.jalnetor.commons.utils;

/**
 * The library's helpers (CommonHelpers) under the name the list host compares values by.
 */
public class ObjectUtils extends CommonHelpers {
}
