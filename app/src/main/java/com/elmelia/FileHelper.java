/*
 * Static front for the FileDeleter service, which is resolved once from ServiceLocator when this
 * class is initialised, so that service must be registered before any method here is first used;
 * each method passes its argument straight through.
 */
package com.elmelia;

import com.jalnetor.commons.FileDeleter;
import com.jalnetor.commons.di.ServiceLocator;

import java.io.File;

public class FileHelper {
    private static FileDeleter helper = ServiceLocator.getService(FileDeleter.class);

    public static int resolve(String fileName) {
        return helper.resolve(fileName);
    }

    public static boolean isProtected(File file) {
        return helper.isProtected(file);
    }

    public static boolean isUnprotected(File file) {
        return helper.isUnprotected(file);
    }
}
