/*
 * Callback that carries a MessageFolder together with an array of labels.
 */
package com.elmelia.models;

public interface LabelsChangedCallback {
	void onLabelsChanged(MessageFolder folder, String[] labels);
}
