/*
 * Plain holder for two public string fields, first and second.
 */
package com.elmelia.models;

public class Pair {
	public String first;
	public String second;
}
