/*
 * Holds the connection settings of one mail server: the kind of object ProviderXmlParser fills and
 * ProviderSettingsCache stores.
 */
package com.elmelia.providers;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.database.dao.SimpleEntity;
import com.elmelia.annotations.Marker;
import com.elmelia.importexport.Exportable;
import com.elmelia.models.ProviderSettingsCache;

public class ProviderSettings extends SimpleEntity implements Exportable {
    public int accountId;

    public String protocol;

    public String host;
    public int port;
    public boolean ssl;
    public boolean behindISA;
    public int connectionType;

    public int exchangeVersion;
    public boolean pop3beforeSmtp;

    public boolean autoDiscover;

    public String discoveredHost;

    public String username;
    public String password;

    /**
     * Starts at 60, which ProviderXmlParser passes as the alternative value for the keepAlive
     * attribute.
     */
    public int keepAlive = 60;

    @Marker
    @Deprecated
    public boolean obsolete_loginByEmail;

    public String loginTemplate;

    public boolean isOffice365;

    /**
     * Writes this object through ProviderSettingsCache.saveSettings rather than through a store of
     * its own.
     */
    public void save() {
        ServiceLocator.get(ProviderSettingsCache.class).saveSettings(this);
    }
}
