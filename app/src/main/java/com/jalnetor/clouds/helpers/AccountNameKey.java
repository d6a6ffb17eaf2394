/*
 * Uses an item's name as the lookup key for CloudAccounts searches.
 */
package com.jalnetor.clouds.helpers;

import com.jalnetor.clouds.model.items.CloudItem;
import com.elmelia.Converter;

class AccountNameKey implements Converter<CloudItem, String> {
    @Override
    public String convert(CloudItem cloudItem) {
        return cloudItem.getName();
    }
}
