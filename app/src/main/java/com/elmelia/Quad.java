/*
 * Mutable holder of four public int fields, all zero until set.
 */
package com.elmelia;

public class Quad {
	public int first;
	public int second;
	public int third;
	public int fourth;
}
