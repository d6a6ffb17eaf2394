/*
 * Keeps each mailbox's folder tree in the offlineMailboxFolders table, keyed by email and path,
 * with parent links stored as row ids and a hasFolders flag on each parent. Reads map rows to
 * FolderInfo through a shared FolderReader that calls back into readFolder, which depends on the
 * order of ALL_COLUMNS. Adding and removing a folder run inside transactions that also keep the
 * parent's hasFolders flag in step with its children. Child lookups nest an inner query that
 * selects the parent's id by email and path.
 */
package com.elmelia.mailstore;

import android.database.Cursor;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.DbUtils;
import com.google.inject.Inject;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.CursorReaders;
import com.elmelia.database.readers.RowReader;
import com.elmelia.parsing.MailUtils;

import java.util.ArrayList;
import java.util.List;

public class FolderDatabase {
    private static final String ID_COLUMN = "id";
    private static final String PARENT_ID_COLUMN = "parentId";
    private static final String EMAIL_COLUMN = "email";
    private static final String PATH_COLUMN = "path";
    private static final String NAME_COLUMN = "name";
    private static final String CAN_HOLD_FOLDERS_COLUMN = "canHoldFolders";
    private static final String CAN_HOLD_MESSAGES_COLUMN = "canHoldMessages";
    private static final String HAS_FOLDERS_COLUMN = "hasFolders";
    private static final String LEVEL_COLUMN = "level";
    private Database database;
    /**
     * Column order here must match the indexes in readFolder: id is index 0 and level is index 8.
     * Every query that reads whole FolderInfo rows selects these columns.
     */
    private static final String[] ALL_COLUMNS = {
            ID_COLUMN, PARENT_ID_COLUMN, EMAIL_COLUMN, PATH_COLUMN, NAME_COLUMN, CAN_HOLD_FOLDERS_COLUMN,
            CAN_HOLD_MESSAGES_COLUMN, HAS_FOLDERS_COLUMN, LEVEL_COLUMN};
    /**
     * Built with this instance, so every row it reads is handed back to readFolder.
     */
    private RowReader<FolderInfo> reader = new FolderReader(this);

    @Inject
    public FolderDatabase(DatabaseProvider databaseProvider) {
        database = databaseProvider.getDatabase();
    }

    /**
     * Maps one row read with ALL_COLUMNS by position. The three flags are stored as text and
     * parsed with the new object's initial field value as the fallback argument.
     */
    FolderInfo readFolder(Cursor cursor) {
        FolderInfo f = new FolderInfo();
        f.id = cursor.getInt(0);
        f.parentId = cursor.getInt(1);
        f.email = cursor.getString(2);
        f.path = cursor.getString(3);
        f.name = cursor.getString(4);
        f.canHoldFolders = MailUtils.parseBooleanOr(cursor.getString(5), f.canHoldFolders);
        f.canHoldMessages = MailUtils.parseBooleanOr(cursor.getString(6), f.canHoldMessages);
        f.hasFolders = MailUtils.parseBooleanOr(cursor.getString(7), f.hasFolders);
        f.level = cursor.getInt(8);
        return f;
    }

    private QueryBuilder newQuery() {
        return new QueryBuilder(database, reader);
    }


    /**
     * Inserts the folder unless a row with the same email and path already exists; in that case
     * nothing changes and folder.id is left as it was. When parentPath resolves to a row, that
     * row's id replaces folder.parentId; otherwise the caller's parentId is stored unchanged. On
     * success folder.id holds the new row id.
     */
    public void addFolder(String parentPath, FolderInfo folder) {
        database.beginTransaction();
        try {
            if (exists(folder.email, folder.path)) {
                // Returning here skips setTransactionSuccessful, so the transaction ends without
                // being marked successful; nothing was written at this point.
                return;
            }
            FolderInfo parent = null;

            if (parentPath != null) {
                parent = findByPath(folder.email, parentPath);
            }

            if (parent != null) {
                folder.parentId = parent.id;
            }

            // Every value goes in as a string, so the flags are stored as the text "true" or
            // "false" and numbers as decimal text; readFolder parses them back.
            newQuery().insertInto("offlineMailboxFolders")
                    .set(PARENT_ID_COLUMN, folder.parentId + "")
                    .set(EMAIL_COLUMN, folder.email)
                    .set(PATH_COLUMN, folder.path)
                    .set(NAME_COLUMN, folder.name)
                    .set(CAN_HOLD_FOLDERS_COLUMN, folder.canHoldFolders + "")
                    .set(CAN_HOLD_MESSAGES_COLUMN, folder.canHoldMessages + "")
                    .set(HAS_FOLDERS_COLUMN, folder.hasFolders + "")
                    .set(LEVEL_COLUMN, folder.level + "")
                    .execute();
            // Must stay directly after the insert and before the parent update below.
            folder.id = DbUtils.lastInsertId(database);

            // a parent that gains its first child is marked as having folders
            if (parent != null && !parent.hasFolders) {
                parent.hasFolders = true;
                // updateFolder rewrites every column of the parent, so the parent object read
                // above supplies all of the row's values.
                updateFolder(parent);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Overwrites every column of the row whose id equals folder.id, so any field the caller left
     * untouched is written back with its current value from the object.
     */
    public void updateFolder(FolderInfo folder) {
        newQuery().update("offlineMailboxFolders")
                .where(ID_COLUMN, (Object) (folder.id + ""))
                .set(PARENT_ID_COLUMN, folder.parentId + "")
                .set(EMAIL_COLUMN, folder.email)
                .set(PATH_COLUMN, folder.path)
                .set(NAME_COLUMN, folder.name)
                .set(CAN_HOLD_FOLDERS_COLUMN, folder.canHoldFolders + "")
                .set(CAN_HOLD_MESSAGES_COLUMN, folder.canHoldMessages + "")
                .set(HAS_FOLDERS_COLUMN, folder.hasFolders + "")
                .set(LEVEL_COLUMN, folder.level + "")
                .execute();
    }

    /**
     * Checks only for a row with this email and path; the other columns play no part.
     */
    private boolean exists(String email, String path) {
        boolean b = newQuery().from("offlineMailboxFolders")
                .columns(ID_COLUMN)
                .where(EMAIL_COLUMN, (Object) email)
                .where(PATH_COLUMN, (Object) path)
                .exists();
        return b;
    }

    /**
     * Returns the first row with this email and path; addFolder treats a null result as no such
     * parent.
     */
    public FolderInfo findByPath(String email, String path) {
        FolderInfo folderInfo = (FolderInfo) newQuery().from("offlineMailboxFolders")
                .columns(ALL_COLUMNS)
                .where(EMAIL_COLUMN, (Object) email)
                .where(PATH_COLUMN, (Object) path)
                .first();
        return folderInfo;
    }

    /**
     * The path argument names the parent folder: the search runs only over its direct children and
     * matches the name exactly.
     */
    public FolderInfo findByName(String email, String path, String name) {
        FolderInfo folderInfo = (FolderInfo) childrenQuery(email, path)
                .where(NAME_COLUMN, (Object) name)
                .first();
        return folderInfo;
    }


    /**
     * Deletes by row id only, all inside one transaction, so if any delete throws, the transaction
     * ends without being marked successful. Unlike removeFolder, this leaves the parents'
     * hasFolders flags as they are.
     */
    public void deleteFolders(String email, ArrayList<FolderInfo> folderInfos) {
        Track.location("deleteById", "Bug");
        database.beginTransaction();
        try {

            for (FolderInfo folderInfo : folderInfos) {
                newQuery().deleteFrom("offlineMailboxFolders")
                        .where(ID_COLUMN, (Object) (folderInfo.id + ""))
                        .execute();
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void removeFolder(String email, String path) {
        database.beginTransaction();
        try {
            // Must run before the delete, because the parent is found through this row's parentId
            // and the delete removes that row.
            String parentPath = findParentPath(email, path);
            newQuery().deleteFrom("offlineMailboxFolders")
                    .where(EMAIL_COLUMN, (Object) email)
                    .where(PATH_COLUMN, (Object) path).execute();
            // the parent loses its flag once its last child is gone
            if (parentPath != null && countChildren(email, parentPath) == 0) {
                FolderInfo parent = findByPath(email, parentPath);
                parent.hasFolders = false;
                updateFolder(parent);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Lists the direct children of the folder at this path as full FolderInfo rows.
     */
    public List<FolderInfo> listFolders(String email, String path) {
        List<FolderInfo> list = childrenQuery(email, path)
                .list();
        return list;
    }

    /**
     * Uses the same children query as listFolders, so the two always agree; removeFolder clears
     * the parent's flag only when this returns zero.
     */
    public int countChildren(String email, String path) {
        int n = childrenQuery(email, path)
                .count();
        return n;
    }

    /**
     * Builds a query without running it: rows with the same email whose parentId equals the id
     * picked by the inner query on email and path. Callers add further conditions or finish it
     * with list, count or first.
     */
    public QueryBuilder childrenQuery(String email, String path) {
        QueryBuilder parentIds = newQuery().from("offlineMailboxFolders")
                .columns(ID_COLUMN)
                .where(EMAIL_COLUMN, (Object) email)
                .where(PATH_COLUMN, (Object) path);

        QueryBuilder folders = newQuery().from("offlineMailboxFolders")
                .columns(ALL_COLUMNS)
                .where(EMAIL_COLUMN, (Object) email)
                .where(PARENT_ID_COLUMN, parentIds);
        return folders;
    }

    /**
     * Returns only the path column for every folder of the account, in whatever order the query
     * yields them.
     */
    public List<String> listPaths(String email) {
        List<String> strings = newQuery().from("offlineMailboxFolders")
                .columns(PATH_COLUMN)
                .where(EMAIL_COLUMN, (Object) email)
                .list(CursorReaders.STRING_READER);
        return strings;
    }

    /**
     * Two-step lookup: the inner query picks this folder's parentId, and the outer query picks the
     * path of the row with that id. removeFolder checks the result against null.
     */
    public String findParentPath(String email, String path) {
        QueryBuilder parentId = newQuery().from("offlineMailboxFolders")
                .columns(PARENT_ID_COLUMN)
                .where(EMAIL_COLUMN, (Object) email)
                .where(PATH_COLUMN, (Object) path);
        String s = newQuery().from("offlineMailboxFolders")
                .where(ID_COLUMN, parentId)
                .columns(PATH_COLUMN)
                .first(CursorReaders.STRING_READER);
        return s;
    }

    /**
     * Deletes, across all accounts, every folder whose level is greater than the argument. The int
     * is formatted straight into the condition, so an argument of 2 gives "level > 2".
     */
    public void deleteAboveLevel(int level) {
        newQuery().deleteFrom("offlineMailboxFolders")
                .where(String.format("%s > %s", LEVEL_COLUMN, level), new Object[0])
                .execute();
    }

    /**
     * Rewrites paths by row id inside one transaction, with each IdName's name becoming the new
     * path. Only the path column changes, so parent links, which use ids, stay attached.
     */
    public void updatePaths(List<IdName> idNames) {
        database.beginTransaction();
        try {
            for (IdName idName : idNames) {
                newQuery().update("offlineMailboxFolders")
                        .where(ID_COLUMN, Integer.valueOf(idName.id))
                        .set(PATH_COLUMN, idName.name)
                        .execute();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
