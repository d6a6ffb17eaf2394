/*
 * Shared-mode counted file; closing it releases its reference through the registry.
 */
package com.elmelia;

import java.io.File;

class SharedCountedFile extends CountedFile {
    SharedCountedFile(File file) {
        super(file);
    }

    @Override
    public void close() {
        registry.releaseRef(file);
    }
}
