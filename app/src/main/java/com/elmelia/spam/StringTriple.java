/*
 * Mutable holder for three strings, with no behaviour.
 */
package com.elmelia.spam;

public class StringTriple {
	public String first;
	public String second;
	public String third;
}
