/*
 * Callback interface that receives the entered text as a String.
 */
package com.elmelia.activity.messagecompose;

public interface TextListener {
	void onTextEntered(String text);
}
