/*
 * Holds a package-private start method whose body does nothing.
 */
package com.elmelia.async;

public class StartHook {
	void start() {
	}
}
