/*
 * Row label for the export list: display text plus an optional key, null when omitted.
 */
package com.elmelia.mbox;

public class ExportLabel {
    public String key;
    public String text;

    public ExportLabel(String text) {
        this.text = text;
    }

    public ExportLabel(String key, String text) {
        this.key = key;
        this.text = text;
    }
}
