/*
 * Holds the two progress views of ProgressDialog2: a bar and a spinner.
 */
package com.jalnetor.commons.tasks;

import android.widget.ProgressBar;

class ProgressBars {

	public ProgressBar determinate;
	public ProgressBar indeterminate;
}
