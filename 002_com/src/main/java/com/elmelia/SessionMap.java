package com.elmelia;

import com.elmelia.collections.PairCache;
import com.elmelia.second.UidResolver;

/**
 * Holds one UidResolver per dbKey and folder path; every access locks this instance.
 */
public class SessionMap {
	private PairCache<String, String, UidResolver> map = new PairCache<String, String, UidResolver>();

	public synchronized UidResolver get(String dbKey, String folderPath) {
		return map.get(dbKey, folderPath);
	}

	public synchronized void put(String dbKey, String folderPath,
			UidResolver resolver) {
		map.put(dbKey, folderPath, resolver);
	}

	public synchronized boolean remove(String dbKey, String folderPath) {
		return map.remove(dbKey, folderPath);
	}

}
