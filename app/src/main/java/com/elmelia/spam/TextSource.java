package com.elmelia.spam;

/**
 * Declaration order fixes the ordinals: Content is 0, Actual is 1.
 */
public enum TextSource {
	Content,
	Actual
}
