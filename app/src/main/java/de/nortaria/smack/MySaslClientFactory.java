/*
 * Builds SASL clients for CRAM-MD5 only: it asks the callback handler for a name and password,
 * then returns a CramMd5SaslClient if CRAM-MD5 is among the requested mechanisms.
 */
package de.nortaria.smack;

import com.novell.sasl.client.CramMd5SaslClient;

import java.io.IOException;
import java.util.Map;

import org.apache.harmony.javax.security.auth.callback.Callback;
import org.apache.harmony.javax.security.auth.callback.CallbackHandler;
import org.apache.harmony.javax.security.auth.callback.NameCallback;
import org.apache.harmony.javax.security.auth.callback.PasswordCallback;
import org.apache.harmony.javax.security.auth.callback.UnsupportedCallbackException;
import org.apache.harmony.javax.security.sasl.SaslClient;
import org.apache.harmony.javax.security.sasl.SaslClientFactory;
import org.apache.harmony.javax.security.sasl.SaslException;

public class MySaslClientFactory implements SaslClientFactory {

	@Override
	public SaslClient createSaslClient(String[] mechanisms,
			String authorizationId, String protocol, String serverName,
			Map<String, ?> props, CallbackHandler cbh) throws SaslException {
		SaslClient client = null;

		// Retrieve username and password from user using callback handler
		NameCallback ncb = new NameCallback("name");
		PasswordCallback pcb = new PasswordCallback("password", false);

		Callback[] cb = new Callback[] { ncb, pcb };

		try {
			// Credentials are requested before the mechanisms are checked, so the handler runs
			// even when no client is returned; both failure types become a SaslException.
			cbh.handle(cb);
		} catch (IOException e) {
			throw new SaslException("Can't retrieve credentials. ", e);
		} catch (UnsupportedCallbackException e) {
			throw new SaslException("Can't retrieve credentials. ", e);
		}
		String name = ncb.getName();
		String password = new String(pcb.getPassword());

		// The first CRAM-MD5 entry wins; if none is found, null is returned.
		for (int i = 0; i < mechanisms.length; i++) {
			if ("CRAM-MD5".equals(mechanisms[i])) {
				client = new CramMd5SaslClient(name, password);
				break;
			}
		}

		return client;
	}

	@Override
	public String[] getMechanismNames(Map<String, ?> props) {
		// The same single mechanism is advertised whatever props holds.
		return new String[] { "CRAM-MD5" };
	}
}
