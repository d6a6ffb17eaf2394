/*
 * Interface holding two named int constants with values one and two.
 */
package com.elmelia;

public interface ViewConstants {
	final int VALUE_ONE = 1;
	final int VALUE_TWO = 2;
}
