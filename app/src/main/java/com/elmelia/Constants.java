/*
 * Holds one shared integer constant, which the compiler copies into every class that reads it.
 */
package com.elmelia;

public class Constants {
	public static final int defaultValue = 2;

}
