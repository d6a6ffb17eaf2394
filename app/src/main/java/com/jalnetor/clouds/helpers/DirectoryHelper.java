/*
 * Base for folder-listing helpers: the no-argument dir() delegates to dir(null), so subclasses
 * implement only dir(FolderItem parent).
 */
package com.jalnetor.clouds.helpers;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.model2.FolderItem;
import com.jalnetor.clouds.storage.DirectoryProvider;

abstract public class DirectoryHelper extends CloudHelper implements DirectoryProvider {

    public DirectoryHelper(String name) {
        super(name);
    }

    @Override
    public FolderItem dir() throws CloudException {
        return dir(null);
    }
}
