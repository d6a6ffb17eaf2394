/*
 * Callback receiving a Folder2 and the array of labels passed with it.
 */
package com.elmelia.models;

public interface LabelsChangedCallback {
	void onLabelsChanged(Folder2 folder, String[] labels);
}
