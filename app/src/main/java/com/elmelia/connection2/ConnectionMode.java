/*
 * The four connection states that a monitor records and the status view renders.
 */
package com.elmelia.connection2;

public enum ConnectionMode {
    Disconnected, Connecting, Connected, NoNetwork
}
