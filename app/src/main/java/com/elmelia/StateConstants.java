/*
 * Three int modes: IndexUtils treats modeOne like modeTwo, and modeThree adds the manual-refresh
 * note in LastSyncTimeVisualization.
 */
package com.elmelia;

public interface StateConstants {

	int modeOne = 1;
	int modeTwo = 2;
	int modeThree = 3;
}
