/*
 * Names the two body formats a mail part can take: plain text and HTML.
 */
package com.elmelia.spam;

public enum MailPartType {
	Plain, Html
}
