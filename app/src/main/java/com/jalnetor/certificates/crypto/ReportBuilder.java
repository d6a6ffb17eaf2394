/*
 * Writes report callbacks as plain text into a StringBuilder the caller owns: headers are
 * uppercased with a trailing colon, rows put "name:" left-aligned in a 30-character column and
 * then the value, with null printed empty, and separators become blank lines.
 */
package com.jalnetor.certificates.crypto;

import com.jalnetor.certificates.report.ReportSink;
import com.jalnetor.commons.utils.CollectionUtils;

class ReportBuilder implements ReportSink {
    private final StringBuilder builder;

    ReportBuilder(StringBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onRow(String name, String value) {
        name = name + ":";
        if (value == null) {
            value = "";
        }
        builder.append(CollectionUtils.format("%-30s%s\n", name, value));
    }

    @Override
    public void onHeader(String title) {
        builder.append(CollectionUtils.format("%s:\n", title.toUpperCase()));
    }

    @Override
    public void onSeparator() {
        builder.append("\n");
    }
}
