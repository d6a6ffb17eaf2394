/*
 * The two orientations that OrientationTracker switches between.
 */
package com.elmelia;

public enum Orientation {
	Portrait, Landscape
}
