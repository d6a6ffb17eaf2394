/*
 * Pairs text with an optional parts string; the two-argument constructor puts its first argument
 * in parts.
 */
package com.elmelia.mbox;

public class NamedValue {
    public String text;
    public String parts;

    public NamedValue(String text) {
        this.text = text;
    }

    public NamedValue(String corporate, String personal) {
        this.parts = corporate;
        this.text = personal;
    }
}
