/*
 * Describes one cloud provider by title, sort order and CloudBase class, and creates new provider
 * instances of that class.
 */
package com.jalnetor.clouds.model.provider;

import com.jalnetor.clouds.CloudBase;
import com.jalnetor.commons.diagnostic.Track;

public abstract class ProviderDescriptor {
    public String title;
    public int sortOrder;
    protected Class<? extends CloudBase> providerClass;

    public CloudBase createProvider() {
        try {
            // Needs providerClass set and an accessible no-argument constructor; any failure is
            // logged with Track and rethrown unchecked.
            return providerClass.newInstance();
        } catch (Exception error) {
            Track.it(error);
            throw new RuntimeException(error);
        }
    }

    public Class<? extends CloudBase> getProviderClass() {
        return providerClass;
    }
}
