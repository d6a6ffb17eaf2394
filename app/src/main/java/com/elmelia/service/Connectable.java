/*
 * Declares a single no-argument connect operation for implementing types.
 */
package com.elmelia.service;

public interface Connectable {
	void connect();
}
