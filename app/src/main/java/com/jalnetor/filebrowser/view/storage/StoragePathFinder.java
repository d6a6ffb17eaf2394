package com.jalnetor.filebrowser.view.storage;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.filebrowser.preference.FileBrowserPreferences;
import com.jalnetor.filebrowser.util.DisplayInfo;

import java.io.File;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

/**
 * Finds secondary storage mount points from the system mount tables.
 */
public class StoragePathFinder {
    final private String fieldSeparator = " ";
    final private String pathSeparator = "/";

    /**
     * Shared by all instances. pathsLoaded is set even when nothing was found, so the scan runs
     * once per process.
     */
    private static boolean pathsLoaded;
    private static Set<String> cachedPaths;

    public StoragePathFinder() {
    }

    /**
     * Takes the second space-separated field of each line as the mount path (the third for
     * vold.fstab, whose second field is the volume label). Lines starting with
     * prefixPath are accepted, and each new one adds "/" plus its last path segment to
     * secondaryAllowedPath, which the caller shares between files. Other lines are accepted only
     * if their path ends with a segment learned earlier; for example "/storage/ext1" teaches
     * "/ext1".
     */
    private Set<String> readMountPoints(String procFilePath, String prefixPath, Set<String> secondaryAllowedPath) {
        Scanner sc = null;
        Set<String> result = CommonHelpers.newHashSet();
        // A read error ends the scan, and the paths collected so far are still returned.
        try {
            File procFile = new File(procFilePath);
            if (!procFile.exists()) {
                return result;
            }
            sc = new Scanner(procFile);
            while (sc.hasNext()) {
                String line = sc.nextLine();
                String[] parts = line.split(fieldSeparator);
                int length = CommonHelpers.lengthOf(parts);
                int pathIndex = procFilePath.endsWith("vold.fstab") ? 2 : 1;
                if (length > pathIndex) {
                    String path = parts[pathIndex];
                    if (CommonHelpers.isNullOrEmptyString(path)) {
                        continue;
                    }
                    if (line.startsWith(prefixPath)) {
                        if (result.add(path)) {
                            //building set of commonly used paths
                            String commonlyUsedPart = pathSeparator + new File(path).getName();
                            secondaryAllowedPath.add(commonlyUsedPart);
                        }
                        continue;
                    }
                    for (String s : secondaryAllowedPath) {
                        if (path.endsWith(s)) {
                            result.add(path);
                            break;
                        }
                    }
                }
            }
        } catch (Exception ignored) {

        } finally {
            if (sc != null) {
                sc.close();
            }
        }
        return result;
    }

    /**
     * Returns the possible external storage paths of the device; the result is cached.
     *
     * @return Set of possible external storage paths, or null if none were found
     */
    public Set<String> getStoragePaths() {
        if (pathsLoaded) {
            return cachedPaths;
        }
        Set<String> allowedPath = CommonHelpers.newHashSet();
        // /proc/mounts is read first so the segments it teaches also apply to vold.fstab.
        Set<String> line1 = readMountPoints("/proc/mounts", "/dev/block/vold/", allowedPath);
        Set<String> line2 = readMountPoints("/system/etc/vold.fstab", "dev_mount", allowedPath);
        Set<String> allPoints = CommonHelpers.setOf(line1);
        allPoints.addAll(line2);
        // This is a substring match: any path containing one of these fragments is dropped.
        List<String> disallowed = CommonHelpers.listOf(new String[]{"/mnt/asec", "/mnt/obb", "/dev/mapper", "tmpfs"});
        Set<String> fileStoragePaths = CommonHelpers.newHashSet();
        for (String path : allPoints) {
            if (CommonHelpers.isNullOrEmptyString(path)) {
                continue;
            }
            boolean passed = true;
            for (String disAllowedPath : disallowed) {
                if (path.contains(disAllowedPath)) {
                    passed = false;
                    break;
                }
            }
            if (!passed) continue;
            fileStoragePaths.add(path);
        }

        Set<String> allPaths = CommonHelpers.newHashSet();
        //This is already default paths for internal and external storage
        fileStoragePaths.remove("/mnt/sdcard");
        fileStoragePaths.remove(DisplayInfo.getInternalStorage().getPath());
        for (String path : fileStoragePaths) {
            File storageFile = new File(path);
            // Only paths that exist as folders at scan time are kept.
            if (storageFile.exists() && storageFile.isDirectory()) {
                allPaths.add(path);
            }
        }
        pathsLoaded = true;
        // An empty result becomes null, and only a non-null result is stored in the preferences.
        cachedPaths = CommonHelpers.isNullOrEmpty(allPaths) ? null : allPaths;
        if (cachedPaths != null) {
            FileBrowserPreferences.getInstance().setStoragePaths(cachedPaths);
        }
        return cachedPaths;
    }
}
