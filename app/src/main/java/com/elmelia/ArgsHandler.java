/*
 * Accepts an argument array and does nothing with it, null included.
 */
package com.elmelia;

public class ArgsHandler {
	public void handleArgs(String[] args) {
	}
}
