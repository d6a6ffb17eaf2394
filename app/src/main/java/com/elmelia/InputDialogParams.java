/*
 * Holds the title, texts, input type and OK callback that InputDialog.showDialog reads.
 */
package com.elmelia;

import com.jalnetor.commons.utils.LineListener;

public class InputDialogParams {
	public String title;
	public String message;
	public String hint;
	public int inputType;
	public String text;
	public LineListener callback;
}
