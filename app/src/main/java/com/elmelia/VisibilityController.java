package com.elmelia;

/**
 * Tells the message rows whether the account part of a row can be collapsed.
 */
public interface VisibilityController {

	boolean isCollapsible();
}
