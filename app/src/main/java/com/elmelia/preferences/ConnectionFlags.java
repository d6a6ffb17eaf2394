/*
 * Plain holder of connection type, enabled state, timeout in seconds and retry counts.
 */
package com.elmelia.preferences;

class ConnectionFlags {
    public int type;
    public boolean enabled;
    public int timeoutSeconds;
    public int retryCount;
    public int maxRetries;
}
