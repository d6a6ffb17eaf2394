/*
 * Three-state setting; the ordinals run from 0 to 2 in declaration order.
 */
package com.elmelia.subscriptions;

public enum SpamMode {
	TurnedOff,
	Enabled,
	Disabled
}
