/*
 * Supplies a long value on demand.
 */
package com.elmelia.db;

public interface LongProvider {

	long getValue();
}
