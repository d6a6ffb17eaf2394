package com.jalnetor.navdrawer;

/**
 * Told, through the service bus, that the special folders a drawer shows have changed.
 */
public interface DismissListener {
	void onDismiss();
}
