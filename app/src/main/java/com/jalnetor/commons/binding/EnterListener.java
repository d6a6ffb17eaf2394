package com.jalnetor.commons.binding;

/**
 * Told when Enter or the D-pad centre is pressed in a bound text field.
 */
public interface EnterListener {
	void onEnter();
}
