/*
 * Opens a JavaMail store for one protocol with the given properties and credentials, using a new
 * session each call.
 */
package com.elmelia.checks;

import com.elmelia.holder.ValueHolder;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;

public class StoreConnector {

    public static void connect(String protocol, Properties properties, String email, String password, ValueHolder<Store> storeRef) throws MessagingException {
        Session ses = Session.getInstance(properties);
        ses.setDebug(false);
        Store store = ses.getStore(protocol);
        // The store is handed to the caller before connecting, so the caller receives it even when
        // connecting fails.
        if (storeRef != null) {
            storeRef.value = store;
        }
		try {
			store.connect(email, password);
		} catch (MessagingException e) {
			try {
				store.close();
			} catch (MessagingException e1) {
			}
			throw e;
		}
    }
    
}
