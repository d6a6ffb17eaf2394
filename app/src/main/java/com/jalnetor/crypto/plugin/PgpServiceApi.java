package com.jalnetor.crypto.plugin;

import com.jalnetor.pgp.svc.messages.PgpMessage;

/**
 * Sends one message to the PGP plugin service and returns its reply (null when the plugin has
 * nothing to answer).
 */
public interface PgpServiceApi {
	PgpMessage execute(PgpMessage message) throws Exception;
}
