package com.jalnetor.navdrawer;

/**
 * Told, through the service bus, that the people a drawer shows were reloaded.
 */
public interface DataResetListener {
	void onDataReset();
}
