/*
 * Holds the screen's action code from the launch intent, or -1.
 */
package com.elmelia.importexport;

class ActivityState {
	public int action;
}
