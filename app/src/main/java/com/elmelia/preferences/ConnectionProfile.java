/*
 * Plain holder of a connection label, flags and resource ids.
 */
package com.elmelia.preferences;

class ConnectionProfile {
    public String label;
    public int flags;
    public int iconRes;
    public int titleRes;
    public int summaryRes;
    public int orderRes;
}
