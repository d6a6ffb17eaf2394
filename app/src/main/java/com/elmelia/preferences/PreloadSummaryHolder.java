/*
 * Mutable holder for a single summary string; it has no behaviour.
 */
package com.elmelia.preferences;

class PreloadSummaryHolder {
    public String summary;
}
