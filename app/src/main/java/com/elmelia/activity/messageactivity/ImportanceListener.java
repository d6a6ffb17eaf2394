package com.elmelia.activity.messageactivity;

/**
 * Callback that receives a message's new importance value as an int.
 */
public interface ImportanceListener {
	public void onImportanceChanged(int importance);
}
