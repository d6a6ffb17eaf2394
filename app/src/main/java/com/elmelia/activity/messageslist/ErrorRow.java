/*
 * Plain holder of a row view and its button, without behavior.
 */
package com.elmelia.activity.messageslist;

import android.view.View;
import android.widget.Button;

class ErrorRow {
	public View row;
	public Button button;
}
