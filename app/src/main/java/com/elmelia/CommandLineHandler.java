/*
 * Offers a handle method that accepts a command-line argument array.
 */
package com.elmelia;

public class CommandLineHandler {
	public void handle(String[] args) {
	}
}
