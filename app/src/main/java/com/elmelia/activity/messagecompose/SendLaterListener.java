package com.elmelia.activity.messagecompose;

/**
 * The buttons of the compose screen's send-later bar.
 */
public interface SendLaterListener {
	void onEdit();

	void onCancel();
}
