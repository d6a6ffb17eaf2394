/*
 * The two screen orientations that OrientationTracker records and compares.
 */
package com.elmelia;

public enum Orientation {
	Portrait, Landscape
}
