package com.jalnetor.ews;

import microsoft.exchange.webservices.data.IFactory;

/**
 * Holds the factory through which the code makes the EWS library's objects. Making an EwsPlugin
 * installs it; factory() installs it on first use as well.
 */
public class EwsPlugin {

	private static IFactory factory;

	public EwsPlugin() {
		synchronized (EwsPlugin.class) {
			if (factory == null)
				factory = new Factory();
		}
	}

	public static IFactory factory() {
		if (factory == null)
			new EwsPlugin();
		return factory;
	}
}
