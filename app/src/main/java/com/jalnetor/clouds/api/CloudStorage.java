/*
 * Declares the changes a cloud account supports on its content: creating, deleting and renaming
 * folders, deleting files, and uploading a local file into a destination folder. Every operation
 * reports failure as a CloudException.
 */
package com.jalnetor.clouds.api;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.model.items.CloudFile;
import com.jalnetor.clouds.model.items.Folder2;

import java.io.File;

public interface CloudStorage {
    Folder2 createFolder(Folder2 parent, String name) throws CloudException;

    void deleteFolder(Folder2 folder) throws CloudException;

    void deleteFile(CloudFile file) throws CloudException;

    void renameFolder(Folder2 folder, String newName) throws CloudException;

    /**
     * Загружает файл
     *
     * @param toPath   - путь к файлу, включая его имя. Например, MyStorage/Test/file1.txt
     */
    void uploadFile(File file, String toPath, Folder2 destinationFolder) throws CloudException;
}
