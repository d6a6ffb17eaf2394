package com.elmelia;

/**
 * Contains nothing.
 */
public class EmptyHolder {
}
