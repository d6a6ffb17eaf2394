package com.elmelia.preferences;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.StoragePaths;
import com.elmelia.offlinecache.PartialCachePaths;
import com.elmelia.parsing.MailUtils;

public class StorageUsage {
    /**
     * Returns the index directory size plus the offline cache directory size, in bytes. Other
     * storage is not counted.
     */
    public static long getStorageUsage() {
        long indexSize = MailUtils.getSize(StoragePaths.getIndexDir());
        long offlineCacheSize = MailUtils.getSize(ServiceLocator.getInstance(PartialCachePaths.class).getDir());
        long totalBytes = indexSize + offlineCacheSize;
        return totalBytes;
    }
}
