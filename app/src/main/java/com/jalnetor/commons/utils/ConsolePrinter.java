/*
 * A Sink that writes each accepted string as one line to standard output.
 */
package com.jalnetor.commons.utils;

class ConsolePrinter implements Sink<String> {
    @Override
    public void accept(String s) {
        System.out.println(s);
    }
}
