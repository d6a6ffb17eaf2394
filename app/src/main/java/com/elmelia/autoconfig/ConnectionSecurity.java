/*
 * Security mode recorded for a reached endpoint; the probes set SSL, STARTTLS or PLAIN.
 */
package com.elmelia.autoconfig;

public enum ConnectionSecurity {
	ANY_OF_SSL, SSL, STARTTLS, PLAIN
}
