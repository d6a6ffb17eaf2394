package com.jalnetor.certificates.crypto;

import com.jalnetor.certificates.callbacks.ReportWriter;
import com.jalnetor.commons.utils.CollectionUtils;

/**
 * Appends plain-text lines to the caller's builder; nothing is copied or cleared.
 */
class ReportBuilder implements ReportWriter {
    private final StringBuilder builder;

    ReportBuilder(StringBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void appendField(String name, String value) {
        // The name and colon are left-aligned and padded to 30 characters. A null value prints as
        // empty.
        name = name + ":";
        if (value == null) {
            value = "";
        }
        builder.append(CollectionUtils.format("%-30s%s\n", name, value));
    }

    @Override
    public void appendTitle(String title) {
        // Uppercasing uses the default locale.
        builder.append(CollectionUtils.format("%s:\n", title.toUpperCase()));
    }

    @Override
    public void appendBlankLine() {
        builder.append("\n");
    }
}
