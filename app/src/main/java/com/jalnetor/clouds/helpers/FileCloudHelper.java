/*
 * Abstract named CloudHelper base whose subclasses implement FileReader2, returning a file's
 * content as a stream.
 */
package com.jalnetor.clouds.helpers;

import com.jalnetor.clouds.storage.FileReader2;

abstract public class FileCloudHelper extends CloudHelper implements FileReader2 {

    public FileCloudHelper(String name) {
        super(name);
    }
}
