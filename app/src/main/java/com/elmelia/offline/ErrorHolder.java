/*
 * Holds one static slot for a RuntimeException, shared through the class.
 */
package com.elmelia.offline;

public class ErrorHolder {
    public static RuntimeException lastError;
}
