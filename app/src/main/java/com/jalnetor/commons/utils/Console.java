/*
 * Exposes one shared Sink that prints strings to standard output.
 */
package com.jalnetor.commons.utils;

public class Console {
    public static final Sink<String> printer = new ConsolePrinter();
}
