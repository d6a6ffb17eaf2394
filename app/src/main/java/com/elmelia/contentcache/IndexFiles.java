/*
 * Finds the numbered index database files in the index directory by parsing names of the form
 * index-<n>.db. On init it removes index rows whose uids the offline message store no longer
 * holds. MailIndex uses findLastIndex to pick the file it appends to, and listIndexNumbers to
 * visit every file in ascending order.
 */
package com.elmelia.contentcache;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.StoragePaths;
import com.elmelia.mailstore.OfflineMessageStore;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class IndexFiles {
    public static int parseIndexNumber(File c) {
        String name = c.getName();

        // extract the number part of the index file name
        String fileNumber = name.replaceAll("index-(.*)\\.db", "$1");
        // For index-7.db the replacement yields "7" and the result is 7; for notes.txt the name is
        // left unchanged, parsing fails and -1 is returned.
        int number = -1;
        try {
            number = Integer.parseInt(fileNumber);
        } catch (NumberFormatException e) {
            // not an index file
        }
        return number;
    }

    public static int findLastIndex(String indexDir) {

        int maxNumber = -1;

        File dir = new File(indexDir);
        // A missing directory and a directory with no index files both give -1, which MailIndex
        // treats as starting at file 1.
        if (!dir.exists()) {
            return -1;
        }

        File[] listed = dir.listFiles();
        // listFiles returns null when the path is not a readable directory, and that case is
        // treated as empty.
        if (listed == null) {
            listed = new File[0];
        }
        for (File c : listed) {
            String name = c.getName();

            // extract the number part of the index file name
            String fileNumber = name.replaceAll("index-(.*)\\.db", "$1");
            int number;

            try {
                number = Integer.parseInt(fileNumber);
            } catch (NumberFormatException e) {
                // not an index file
                continue;
            }

            if (number > maxNumber) {
                maxNumber = number;
            }
        }

        return maxNumber;
    }

    public static List<Integer> listIndexNumbers() {
        List<Integer> list = CommonHelpers.newArrayList();

        File[] listed = new File(StoragePaths.getIndexDir()).listFiles();
        if (listed == null) {
            listed = new File[0];
        }
        for (File c : listed) {
            int n = parseIndexNumber(c);
            if (n == -1) {
                continue;
            }
            list.add(n);
        }

        // Sorted ascending, the order in which MailIndex fills the files.
        Collections.sort(list);

        return list;
    }

    public static void init() {
        // delete index entries whose ids are no longer in the offline message store

        OfflineMessageStore contentDb = ServiceLocator.getService(OfflineMessageStore.class);
        Set<String> ids = contentDb.getIdSet();
        MailIndex index = ServiceLocator.getService(MailIndex.class);
        // An empty set removes every row from every index file.
        index.deleteUnlisted(ids);
    }
}
