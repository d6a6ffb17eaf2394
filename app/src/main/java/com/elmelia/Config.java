/*
 * Holds a single flag that ViewHelpers.loadConfig fills from style attributes.
 */
package com.elmelia;

class Config {
	public boolean enabled;
}
