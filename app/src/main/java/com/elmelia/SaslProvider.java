/*
 * Java security provider that registers a SASL client factory for the CRAM-MD5 mechanism.
 */
package com.elmelia;

import de.nortaria.smack.MySaslClientFactory;

import java.security.Provider;

public class SaslProvider extends Provider {

	private static final long serialVersionUID = 1L;

	public SaslProvider() {
		super("MyProvider", 1, "MyProvider implementation");
		// Maps the key SaslClientFactory.CRAM-MD5 to the factory's class name, which the security
		// framework loads by reflection.
		put("SaslClientFactory.CRAM-MD5", MySaslClientFactory.class.getName());
	}
}
