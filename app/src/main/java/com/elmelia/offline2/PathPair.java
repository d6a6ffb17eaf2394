/*
 * Plain pair of source and target strings with no behaviour.
 */
package com.elmelia.offline2;

public class PathPair {
	public String source;
	public String target;
}
