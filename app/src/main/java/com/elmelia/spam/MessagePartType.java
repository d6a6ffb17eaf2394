/*
 * Tells the Bayesian classifier whether a message part is plain text or HTML.
 */
package com.elmelia.spam;

public enum MessagePartType {
	Plain,
	Html
}
