/*
 * Counts open handles per file path in one static registry that all instances share, and delays
 * deleting a marked file until its last handle closes. Each open or reacquire adds one reference,
 * which the returned object's close must release.
 */
package com.elmelia;

import com.jalnetor.commons.utils.CommonHelpers;

import java.io.File;
import java.util.Map;
import java.util.Set;
import com.jalnetor.pgp.UnexpectedException;

/**
 * Reference Counter for Files.
 */
abstract public class CountedFile {

	static class RefCounter {
		private Map<String, Integer> counts = CommonHelpers.newHashMap();
		private Set<String> pendingDelete = CommonHelpers.newHashSet();

		/**
		 * Keys are the path strings, so the same file reached through differently written paths is
		 * counted separately.
		 */
		private String keyOf(File file) {
			return file.getPath();
		}

		private void deleteFile(File file) {
			file.delete();
		}

		public synchronized void acquire(File file) {
			String key = keyOf(file);
			Integer oldCount = counts.get(key);
			Integer newCount = oldCount == null ? 1 : oldCount + 1;
			counts.put(key, newCount);
		}

		public synchronized void releaseRef(File file) {
			String key = keyOf(file);
			Integer count = counts.get(key);

			// A count of 2 just drops to 1. At 1, the entry and any pending mark are removed, and
			// the file is deleted only if it was marked.
			if (count > 1) {
				counts.put(key, count - 1);
			} else {
				boolean delete = pendingDelete.contains(key);
				counts.remove(key);
				pendingDelete.remove(key);

				if (delete) {
					deleteFile(file);
				}
			}
		}

		public synchronized void markForDelete(File file) {
			String key = keyOf(file);
			// An unreferenced file is deleted at once; otherwise deletion waits for releaseRef to
			// drop the last reference.
			boolean hasRef = counts.get(key) != null;
			if (!hasRef) {
				deleteFile(file);
			} else {
				pendingDelete.add(key);
			}
		}
	}

	protected static final RefCounter registry = new RefCounter();

	public static final int MODE_NEW = 1;
	public static final int MODE_EXISTING = 2;

	public File file;

	public CountedFile(File file) {
		this.file = file;
	}

	public static CountedFile open(File file, int mode) {
		if (mode == MODE_NEW) {
			registry.acquire(file);
			// Acquiring before marking makes the deletion wait. For example, open(f, MODE_NEW)
			// then reacquire gives a count of 2, the first close leaves 1, and the second close
			// deletes f.
			registry.markForDelete(file);
			return new CountedFile(file) {
				@Override
				public void close() {
					registry.releaseRef(file);
				}
			};
		} else if (mode == MODE_EXISTING) {
			registry.acquire(file);
			return new CountedFile(file) {
				@Override
				public void close() {
					registry.releaseRef(file);
				}
			};
		} else {
			throw new UnexpectedException(mode);
		}
	}

	public static void scheduleDelete(File file) {
		registry.markForDelete(file);
	}

	public abstract void close();

	public CountedFile reacquire() {
		return CountedFile.open(file, MODE_EXISTING);
	}
}
