/*
 * Connection modes read by MailConnector; AUTO makes it try several modes in turn.
 */
package com.elmelia.checks;

public interface ConnectionType {
	int AUTO = 0;
	int SSL = 1;
	int STARTTLS = 2;
}
