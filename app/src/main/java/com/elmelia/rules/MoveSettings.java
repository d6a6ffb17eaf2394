package com.elmelia.rules;

/**
 * The folder a filtering rule moves its messages to.
 */
public class MoveSettings {
	public String targetPath;
}
