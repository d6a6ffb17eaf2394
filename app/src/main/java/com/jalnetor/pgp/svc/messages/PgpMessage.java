package com.jalnetor.pgp.svc.messages;

/**
 * A request to the PGP plugin service or its reply. Each message carries its values in public
 * fields; MessageBundler moves them into and out of the Bundle that crosses the service binding.
 */
public abstract class PgpMessage {

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
