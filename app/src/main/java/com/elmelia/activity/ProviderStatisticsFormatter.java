/*
 * Formats one ad provider's counters as a single line of text.
 */
package com.elmelia.activity;

import com.jalnetor.ads.ProviderStatistic;

public class ProviderStatisticsFormatter {
    public static String format(ProviderStatistic statistic) {
        // Impression and lost counts are added only when the provider supports impressions;
        // otherwise the line stops after bad, e.g. "[x] req: 10, fill: 7, bad: 3".
        if (statistic.impressionsSupported) {
            return String.format("[%s] req: %s, fill: %s, bad: %s, imp: %s (lost: %s)",
                    statistic.id,
                    statistic.requests,
                    statistic.loaded,
                    statistic.failed,
                    statistic.impressions,
                    statistic.impressionsLost()
            );
        } else {
            return String.format("[%s] req: %s, fill: %s, bad: %s",
                    statistic.id,
                    statistic.requests,
                    statistic.loaded,
                    statistic.failed
            );
        }
    }
}
