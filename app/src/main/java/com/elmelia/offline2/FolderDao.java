/*
 * Reads and writes folder rows in the offlineMailboxFolders table of the main database, mapping
 * them to FolderRecord through the shared reader. Folders form a tree through parentId and are
 * found per email by path. save links a new folder to its parent and sets the parent's hasFolders
 * flag; removeFolder clears that flag once the last child is gone. Multi-step changes run in one
 * transaction that is marked successful only after every step and ended in finally. Boolean
 * columns are written in their string form and parsed back on read.
 */
package com.elmelia.offline2;

import android.database.Cursor;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.SqlSettings;
import com.google.inject.Inject;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseAccess;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.CursorReader;
import com.elmelia.database.readers.Readers;
import com.elmelia.helpers.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class FolderDao {

	private Database db;
	private static final String ID = "id";
	private static final String PARENT_ID = "parentId";
	private static final String EMAIL = "email";
	private static final String PATH = "path";
	private static final String NAME = "name";
	private static final String CAN_HOLD_FOLDERS = "canHoldFolders";
	private static final String CAN_HOLD_MESSAGES = "canHoldMessages";
	private static final String HAS_FOLDERS = "hasFolders";
	private static final String LEVEL = "level";
	/**
	 * readFolder reads columns by position in this order, so adding or reordering a column means
	 * changing both together.
	 */
	private static final String[] COLUMNS = new String[] {
		ID,
		PARENT_ID,
		EMAIL,
		PATH,
		NAME,
		CAN_HOLD_FOLDERS,
		CAN_HOLD_MESSAGES,
		HAS_FOLDERS,
		LEVEL
	};

	private FolderRecord readFolder(Cursor c) {
        int i = 0;
		FolderRecord r = new FolderRecord();
		r.id = c.getInt(i++);
		r.parentId = c.getInt(i++);
		r.email = c.getString(i++);
		r.path = c.getString(i++);
		r.name = c.getString(i++);
        // Boolean columns hold text such as "true"; each call passes the new record's default
        // (true, true, false) as its second argument.
        r.canHoldFolders = AppHelper.parseBooleanOr(c.getString(i++), r.canHoldFolders);
		r.canHoldMessages = AppHelper.parseBooleanOr(c.getString(i++), r.canHoldMessages);
		r.hasFolders = AppHelper.parseBooleanOr(c.getString(i++), r.hasFolders);
		r.level = c.getInt(i++);
		return r;
	}

	@Inject
	public FolderDao(DatabaseAccess _databases) {
		db = _databases.getMainDatabase();
	}

	private QueryBuilder query() {
		// Every builder shares the same reader, so first and toList give FolderRecord objects;
		// queries that select a single column read with an explicit reader such as Readers.STRING.
		return new QueryBuilder(db, reader);
	}

	private boolean exists(String _email, String _path) {
		QueryBuilder b = query()
				.addColumn("offlineMailboxFolders")
				.select(ID)
				.whereEquals(EMAIL, _email)
				.whereEquals(PATH, _path);
		return b.hasRows();
	}

	public FolderRecord findFolder(String _email, String _path) {
		QueryBuilder b = query()
				.addColumn("offlineMailboxFolders")
				.select(COLUMNS)
				.whereEquals(EMAIL, _email)
				.whereEquals(PATH, _path);
		return (FolderRecord) b.first();
	}

	/**
	 * Matches by display name among the children of the folder at _parentPath, not by full path.
	 */
	public FolderRecord findFolderByName(String _email, String _parentPath, String _name) {
		QueryBuilder b = childrenQuery(_email, _parentPath)
				.whereEquals(NAME, _name);
		return (FolderRecord) b.first();
	}

    public List<String> getPaths(String _mailbox) {
        QueryBuilder b = query().addColumn("offlineMailboxFolders").select(PATH).whereEquals(EMAIL, _mailbox);
        return b.toList(Readers.STRING);
    }

	/**
	 * Deletes every folder row, across all mailboxes, whose level is strictly greater than _level;
	 * for example 1 removes levels 2 and up and keeps 0 and 1.
	 */
	public void deleteByLevel(int _level) {
		QueryBuilder b = query()
				.deleteFrom("offlineMailboxFolders")
				.whereGroup(String.format("%s > %s", LEVEL, _level));
		b.execute();
	}

	/**
	 * Updates the existing row whose id equals _folder.id and rewrites every other column from the
	 * record; it creates no row, so it only has an effect for a record whose id came from the
	 * table.
	 */
	public void insert(FolderRecord _folder) {
		QueryBuilder b = query()
				.update("offlineMailboxFolders")
				.whereEquals(ID, _folder.id+"")
				.setColumnValue(PARENT_ID, _folder.parentId+"")
				.setColumnValue(EMAIL, _folder.email)
				.setColumnValue(PATH, _folder.path)
				.setColumnValue(NAME, _folder.name)
				.setColumnValue(CAN_HOLD_FOLDERS, _folder.canHoldFolders+"")
				.setColumnValue(CAN_HOLD_MESSAGES, _folder.canHoldMessages+"")
				.setColumnValue(HAS_FOLDERS, _folder.hasFolders+"")
				.setColumnValue(LEVEL, _folder.level+"");
		b.execute();
	}

	/**
	 * If a row with the same email and path already exists, this returns inside the transaction
	 * without marking it successful, and nothing is written. When the parent path resolves, the
	 * new row takes the parent's id; otherwise the record's own parentId (default -1) is stored.
	 * After the insert, the generated id is copied back into _folder, and the parent is flagged as
	 * having folders if it was not already.
	 */
	public void save(String _parentPath, FolderRecord _folder) {
		db.beginTransaction();
		try {
			if(exists(_folder.email, _folder.path)) {
				return;
			}
			FolderRecord parentFolder = null;
			if(_parentPath != null) {
				parentFolder = findFolder(_folder.email, _parentPath);
			}
			if(parentFolder != null) {
				_folder.parentId = parentFolder.id;
			}
			QueryBuilder b = query()
					.insertInto("offlineMailboxFolders")
					.setColumnValue(PARENT_ID, _folder.parentId+"")
					.setColumnValue(EMAIL, _folder.email)
					.setColumnValue(PATH, _folder.path)
					.setColumnValue(NAME, _folder.name)
					.setColumnValue(CAN_HOLD_FOLDERS, _folder.canHoldFolders+"")
					.setColumnValue(CAN_HOLD_MESSAGES, _folder.canHoldMessages+"")
					.setColumnValue(HAS_FOLDERS, _folder.hasFolders+"")
					.setColumnValue(LEVEL, _folder.level+"");
			b.execute();
			// Read right after the insert and inside the same transaction, so the id belongs to
			// the row just written.
			_folder.id = SqlSettings.lastInsertId(db);
			if(parentFolder != null) {
				if(!parentFolder.hasFolders) {
					parentFolder.hasFolders = true;
					insert(parentFolder);
				}
			}
			db.markSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void deleteByIds(String email, ArrayList<FolderRecord> _folders) {
		Track.location("deleteById", "Bug");
		db.beginTransaction();
		try {
			for(FolderRecord f : _folders) {
				QueryBuilder b = query()
						.deleteFrom("offlineMailboxFolders")
						.whereEquals(ID, f.id+"");
				b.execute();
			}
			db.markSuccessful();
		} finally {
			db.endTransaction();
		}
	}

    /**
     * Each entry rewrites one path: the row whose id equals the entry's count gets the entry's
     * name as its new path. All entries are applied in one transaction.
     */
    public void deletePaths(List<IndexedNameRow> _folders) {
        db.beginTransaction();
        try {
            for(IndexedNameRow f : _folders) {
                QueryBuilder b = query()
                        .update("offlineMailboxFolders")
                        .whereEquals(ID, f.count)
                        .setColumnValue(PATH, f.name);
                b.execute();
            }
            db.markSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<FolderRecord> getFolders(String _mailbox) {
		QueryBuilder b = query()
				.addColumn("offlineMailboxFolders")
				.select(COLUMNS)
				.whereEquals(EMAIL, _mailbox);
		return b.toList();
	}

	/**
	 * The parent path is looked up before the delete because it is found through the deleted row's
	 * parentId. After the delete, if the parent has no children left, its hasFolders flag is
	 * cleared and written back with insert.
	 */
	public void removeFolder(String _mainMailbox, String _folderFullName) {
		db.beginTransaction();
		try {
			String parentPath = getParentPath(_mainMailbox, _folderFullName);
			QueryBuilder b = query()
					.deleteFrom("offlineMailboxFolders")
		    		.whereEquals(EMAIL, _mainMailbox)
		    		.whereEquals(PATH, _folderFullName);
			b.execute();
			if(parentPath != null) {
				int count = countChildren(_mainMailbox, parentPath);
				if(count==0) {
					FolderRecord parent = findFolder(_mainMailbox, parentPath);
					parent.hasFolders = false;
					insert(parent);
				}
			}
			db.markSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public List<FolderRecord> getChildren(String _email, String _path) {
		QueryBuilder b = childrenQuery(_email, _path);
		return b.toList();
	}
	
	public int countChildren(String _email, String _path) {
		QueryBuilder b = childrenQuery(_email, _path);
		return b.count();
	}

	/**
	 * The subquery selects the id of the folder at _path for this email, and the outer query
	 * returns that email's rows whose parentId is in that set, so an unknown path yields no
	 * children.
	 */
	public QueryBuilder childrenQuery(String _email, String _path) {
		QueryBuilder sub = query()
				.addColumn("offlineMailboxFolders")
				.select(ID)
		    	.whereEquals(EMAIL, _email)
		    	.whereEquals(PATH, _path);
		return query()
				.addColumn("offlineMailboxFolders")
				.select(COLUMNS)
			    .whereEquals(EMAIL, _email)
			    .whereInSubQuery(PARENT_ID, sub);
	}

	/**
	 * The subquery picks the parentId of the named folder, and the outer query returns the path of
	 * the row with that id; removeFolder checks the result for null before using it.
	 */
	public String getParentPath(String _mainMailbox, String _folderFullName) {
		QueryBuilder sub = query()
				.addColumn("offlineMailboxFolders")
				.select(PARENT_ID)
		    	.whereEquals(EMAIL, _mainMailbox)
		    	.whereEquals(PATH, _folderFullName);
		QueryBuilder b = query()
				.addColumn("offlineMailboxFolders")
				.whereInSubQuery(ID, sub)
				.select(PATH);
		return b.readOne(Readers.STRING);
	}

	/**
	 * query() uses this reader for every builder; as an instance field it is set before the
	 * constructor body runs.
	 */
	private CursorReader<FolderRecord> reader = new CursorReader<FolderRecord>() {
		@Override
		public FolderRecord read(Cursor c) {
			return readFolder(c);
		}
	};

}
