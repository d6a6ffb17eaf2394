/*
 * Supplies getRootFolder for folder providers by reusing listFolder, and passes the log tag up to
 * LoggingBase.
 */
package com.jalnetor.clouds.base;

import com.jalnetor.clouds.api.FolderProvider;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.model.items.Folder2;

public abstract class BaseCloud extends LoggingBase implements FolderProvider {
    public BaseCloud(String clazz) {
        super(clazz);
    }

    @Override
    public Folder2 getRootFolder() throws CloudException {
        // The root is requested as listFolder(null), so every subclass's listFolder must accept
        // null as meaning the root.
        return listFolder(null);
    }
}
