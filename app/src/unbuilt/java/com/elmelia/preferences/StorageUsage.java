/*
 * Adds the long values AppHelper.readMessage returns for the index directory and for the partial
 * cache root, which is found through the ServiceLocator.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.StoragePaths;
import com.elmelia.offline3.PartialCachePaths;
import com.elmelia.helpers.AppHelper;

public class StorageUsage {
	public static long getTotalStorageSize() {
		long indexDirSize = AppHelper.readMessage(StoragePaths.getIndexDir());
		
		PartialCachePaths partialCachePaths = ServiceLocator.get(PartialCachePaths.class);
		long paths = AppHelper.readMessage(partialCachePaths.root());
		
		return indexDirSize + paths;
	}
}
