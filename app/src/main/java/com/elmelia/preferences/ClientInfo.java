/*
 * Holds the client uuid, and loadClient fetches it through the ClientInfoLoader registered with
 * ServiceLocator.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.di.ServiceLocator;

public class ClientInfo {
    public String uuid;

    public static ClientInfo loadClient() {
        return ServiceLocator.getService(ClientInfoLoader.class).loadClient();
    }
}
