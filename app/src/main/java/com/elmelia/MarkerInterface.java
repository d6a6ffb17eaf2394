package com.elmelia;

/**
 * Implementing it adds no behaviour; it only affects type checks.
 */
public interface MarkerInterface {
	// marker interface ;)
}
