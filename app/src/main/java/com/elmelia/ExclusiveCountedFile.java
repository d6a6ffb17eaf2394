/*
 * Counted file whose close hands its file reference back to the registry.
 */
package com.elmelia;

import java.io.File;

class ExclusiveCountedFile extends CountedFile {
    ExclusiveCountedFile(File file) {
        super(file);
    }

    @Override
    public void close() {
        registry.releaseRef(file);
    }
}
