package com.elmelia;

/**
 * Callback receiving one text string.
 */
public interface TextListener {
	public void onText(String text);
}
