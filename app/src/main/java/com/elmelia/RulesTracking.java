/*
 * Turns file tracing of the "Rules" category on or off to match the given flag.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;

public class RulesTracking {
    public static void setRulesTrackingEnabled(boolean enabled) {
        if (enabled) {
            Track.enableFileTrack("Rules");
        } else {
            Track.disableFileTrack("Rules");
        }
    }
}
