/*
 * Mutable value holder that ConnectionMonitor updates in place and hands out as shallow clones for
 * display.
 */
package com.elmelia.connection2;

public class ConnectionState implements Cloneable {
    public ConnectionMode mode;
    public Exception error;
    public int retryCountdown;
    public boolean visible;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
