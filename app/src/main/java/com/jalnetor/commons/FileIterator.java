/*
 * Keeps a queue of directories still to open, returning each entry that passes the filter while
 * queuing every subdirectory. The next element is fetched lazily and held in next, so hasNext and
 * nextFile can be called in any order, and repeated hasNext calls do not skip entries.
 */
package com.jalnetor.commons;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pgp.UnexpectedException;

import java.io.File;
import java.io.FileFilter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * Iterates over all files and folders below a directory, breadth-first, optionally filtered.
 */

public class FileIterator implements Iterator {

	private Iterator<File> iterator;
	private File next;
	private LinkedList<File> pendingDirs = CommonHelpers.newLinkedList();
	private FileFilter filter;

	public FileIterator(File dir, FileFilter filter) {
		this.filter = filter;
		startDirectory(dir);
	}

	private void startDirectory(File dir) {
		iterator = CommonHelpers.listFilesOrEmpty(dir).iterator();
	}

	private File findNext() {
		while (hasMoreInDirectory()) {
			File file = iterator.next();
			if (file.isDirectory()) {
				// Queued before the filter check, so the contents of a rejected folder are still
				// visited.
				pendingDirs.add(file);
			}
			if (filter == null || filter.accept(file)) {
				return file;
			}
		}
		return null;
	}

	private boolean hasMoreInDirectory() {
		if (!iterator.hasNext()) {
			// Opens queued directories in turn until one has entries; empty directories are
			// skipped.
			descend();
		}
		return iterator.hasNext();
	}

	private void descend() {
		while (!CommonHelpers.isNullOrEmptyList(pendingDirs)) {
			File next = pendingDirs.removeFirst();
			startDirectory(next);
			if (iterator.hasNext()) {
				return;
			}
		}
	}

	public File nextFile() {
		if (next == null)
			next = findNext();

		if (next == null)
			throw new NoSuchElementException();

		File f = next;
		next = null;

		return f;
	}

	public boolean hasNext() {
		if (next == null)
			next = findNext();

		return (next != null);
	}

	public Object next() {
		return nextFile();
	}

	/**
	 * Removal is not supported and always throws.
	 */
	public void remove() {
		throw new UnexpectedException();
	}
}
