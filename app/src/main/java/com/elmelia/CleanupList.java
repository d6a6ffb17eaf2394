/*
 * Collects files to delete and CountedFile resources to close, then releases them all in one pass.
 */
package com.elmelia;

import com.jalnetor.commons.utils.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CleanupList {
	private List<Object> items = CollectionUtils.newList();

	/**
	 * Null is ignored, so callers may pass a file that was never set.
	 */
	public void addFile(File file) {
		if (file != null) {
			items.add(file);
		}
	}

	public void addResource(CountedFile resourceToClose) {
		if (resourceToClose != null) {
			items.add(resourceToClose);
		}
	}

	/**
	 * Iterates over a copy of the list and keeps going past failures. Once every item has been
	 * tried, it rethrows only the first runtime exception.
	 */
	public void deleteAll() {
		RuntimeException e0 = null;
		for (Object item : new ArrayList<Object>(items)) {
			try {
				cleanupItem(item);
			} catch (RuntimeException e) {
				if (e0 == null) {
					e0 = e;
				}
			}
		}
		if (e0 != null) {
			throw e0;
		}
	}

	private void cleanupItem(Object o) {
		if (o instanceof File) {
			File file = (File) o;
			file.delete();
		} else if (o instanceof CountedFile) {
			CountedFile cf = (CountedFile) o;
			cf.close();
		} else {
			throw new RuntimeException("Unexpected " + o);
		}
	}

	public void removeFile(File file) {
		items.remove(file);
	}
}
