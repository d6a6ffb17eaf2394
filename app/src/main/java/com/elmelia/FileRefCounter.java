/*
 * Counts open references per file path and holds back deletion until the last reference goes. Each
 * public method synchronizes on the instance, so the count map and the pending-delete set always
 * change together.
 */
package com.elmelia;

import com.jalnetor.commons.utils.CollectionUtils;

import java.io.File;
import java.util.Map;
import java.util.Set;

class FileRefCounter
{
	private Map<String, Integer> refCounts = CollectionUtils.newMap();
	private Set<String> pendingDeletes = CollectionUtils.newSet();
	
	public synchronized void acquire(File file)
	{
		String key = keyOf(file);
		Integer count = refCounts.get(key);
		Integer newCount;
		if (count == null)
		{
			newCount = 1;
		}
		else
		{
			newCount = count + 1;
		}
		refCounts.put(key, newCount);
	}

	public synchronized void release(File file)
	{
		String key = keyOf(file);
		Integer count = refCounts.get(key);
		if (count > 1)
		{
			refCounts.put(key, count - 1);
		}
		else
		{
			// At the last reference the entry and any pending delete are both dropped. The file is
			// deleted only if deleteWhenUnused was called while it was still held.
			boolean deleteFile = pendingDeletes.contains(key);
			refCounts.remove(key);
			pendingDeletes.remove(key);
			if (deleteFile)
			{
				deleteFile(file);
			}
		}
	}

	public synchronized void deleteWhenUnused(File file)
	{
		String key = keyOf(file);
		Integer count = refCounts.get(key);
		if (count == null)
		{
			// Nothing holds the file, so it is deleted at once instead of being queued.
			deleteFile(file);
		}
		else
		{
			pendingDeletes.add(key);
		}
	}

	private String keyOf(File file)
	{
		// Keys are paths as written, so a relative and an absolute path to one file are counted
		// separately.
		return file.getPath();
	}

	private void deleteFile(File file)
	{
		file.delete();
	}
}
