/*
 * Switch that turns a feature on or off.
 */
package com.elmelia.checks;

public interface SentMailSwitch {
	void turnOn();

	void turnOff();
}
