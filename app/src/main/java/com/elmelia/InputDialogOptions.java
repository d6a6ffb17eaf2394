/*
 * Public fields that InputDialog.create reads once; any field left unset stays null or zero.
 */
package com.elmelia;

import com.jalnetor.commons.utils.StringCallback;

public class InputDialogOptions {
	public String title;
	public String errorMessage;
	public String hint;
	public int inputType;
	public String text;
	public StringCallback callback;
}
