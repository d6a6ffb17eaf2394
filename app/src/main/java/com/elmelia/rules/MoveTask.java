/*
 * Describes the notification for an unseen message that a rule moved to another folder.
 */
package com.elmelia.rules;

public class MoveTask {
	public String targetPath;
	public String targetName;
	public AccountRules sound;
	public String sender;
	public String subject;
}
