/*
 * Value of socketType parsed from XML; SSL, STARTTLS and plain map one to one.
 */
package com.elmelia.autoconfig;

public enum SocketType {
	SSL, STARTTLS, PLAIN
}
