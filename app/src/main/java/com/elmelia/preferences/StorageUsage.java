/*
 * Sums folderSize of the index directory and of the partial cache root obtained through
 * ServiceLocator, giving one figure for both stores.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.StoragePaths;
import com.elmelia.offlinecache.PartialCachePaths;
import com.jalnetor.commons.utils.CommonHelpers;

public class StorageUsage {
    public static long getStorageUsage() {
        long indexSize = CommonHelpers.folderSize(StoragePaths.getIndexDir());
        long offlineCacheSize = CommonHelpers.folderSize(ServiceLocator.getInstance(PartialCachePaths.class).rootPath());
        return indexSize + offlineCacheSize;
    }
}
