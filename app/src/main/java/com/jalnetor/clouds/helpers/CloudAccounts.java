/*
 * Looks up items by name through CollectionUtils.find and nameKey.
 */
package com.jalnetor.clouds.helpers;

import com.jalnetor.clouds.model.items.CloudFile;
import com.jalnetor.clouds.model.items.CloudItem;
import com.jalnetor.clouds.model.items.Folder2;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.Converter;

import java.util.List;

public class CloudAccounts {

    public static Converter<CloudItem, String> nameKey = new AccountNameKey();

    public static CloudFile findCloud(List<CloudItem> accounts, String name) {
        CloudItem item = CollectionUtils.find(accounts, name, nameKey);

        // Null when nothing matches or the match is not a CloudFile.
        if (item instanceof CloudFile) {
            return (CloudFile) item;
        }
        return null;
    }

    public static Folder2 findAccount(List<CloudItem> accounts, String name) {
        CloudItem item = CollectionUtils.find(accounts, name, nameKey);

        if (item instanceof Folder2) {
            return (Folder2) item;
        }
        return null;
    }

    /**
     * Same search, without any type filter.
     */
    public static CloudItem findItemByName(List<CloudItem> accounts, String itemName) {
        return CollectionUtils.find(accounts, itemName, nameKey);
    }

}
