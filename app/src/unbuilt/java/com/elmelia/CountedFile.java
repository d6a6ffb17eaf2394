/*
 * Base for reference-counted file handles that share one static FileRefCounter across all
 * instances. open takes a reference and returns an exclusive or shared handle, chosen by mode.
 * Exclusive mode also asks for deletion, so the file is removed once its last reference is
 * released.
 */
package com.elmelia;

import com.jalnetor.pgp.UnexpectedException;

import java.io.File;

public abstract class CountedFile {
    public static final int MODE_EXCLUSIVE = 1;
    public static final int MODE_SHARED = 2;

    public File file;

    protected final static FileRefCounter fileRegistry = new FileRefCounter();

    public CountedFile(File file) {
        this.file = file;
    }

    static public CountedFile open(File file, int mode) {
        CountedFile countedFile;

        if (mode == MODE_EXCLUSIVE) {
            fileRegistry.acquire(file);
            fileRegistry.deleteWhenUnused(file);
            countedFile = new ExclusiveCountedFile(file);
        } else if (mode == MODE_SHARED) {
            fileRegistry.acquire(file);
            countedFile = new SharedCountedFile(file);
        } else {
            // Any mode other than 1 or 2 throws.
            throw new UnexpectedException(mode);
        }

        return countedFile;
    }

    static public void release(File file) {
        // Drops no reference: the file is deleted now if unreferenced, or else when its last
        // holder releases it.
        fileRegistry.deleteWhenUnused(file);
    }

    public abstract void close();

    public CountedFile reopenShared() {
        return open(file, MODE_SHARED);
    }
}
