/*
 * Folder metadata row, with equality based on email and path ignoring case, the name, and the
 * three capability flags.
 */
package com.elmelia.offline2;

import com.jalnetor.pub.commons.utils.StringUtils;

public class FolderRecord {
	public int id = -1;
	public int parentId = -1;
	public String email;
	public String path;
	public String name;
	public String description;
	public int rank;
	public boolean canHoldFolders = true;
	public boolean canHoldMessages = true;
	public boolean hasFolders = false;
	public int level = -1;

    /**
     * id, parentId, description, rank and level are not compared, so a record read from the
     * database equals a freshly built one with the same names and flags. _record must not be null.
     */
    public boolean isSameFolder(FolderRecord _record) {
        if (!StringUtils.equalsIgnoreCase(email, _record.email)) {
            return false;
        } else if (!StringUtils.equalsIgnoreCase(path, _record.path)) {
            return false;
        } else if (!StringUtils.equals(name, _record.name)) {
            return false;
        } else if (canHoldFolders != _record.canHoldFolders) {
            return false;
        } else if (canHoldMessages != _record.canHoldMessages) {
            return false;
        } else if (hasFolders != _record.hasFolders) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean equals(Object _object) {
        if (_object instanceof FolderRecord) {
            FolderRecord record = (FolderRecord)_object;
            return isSameFolder(record);
        } else {
            return false;
        }
    }

    /**
     * Mixes the same fields that equals compares, hashing email and path case-insensitively, so
     * records that are equal also get equal hashes.
     */
    @Override
    public int hashCode() {
        int hash = hashIgnoreCase(email);
        hash = 31 * hash + hashIgnoreCase(path);
        hash = 31 * hash + (name == null ? 0 : name.hashCode());
        hash = 31 * hash + (canHoldFolders ? 1 : 0);
        hash = 31 * hash + (canHoldMessages ? 1 : 0);
        hash = 31 * hash + (hasFolders ? 1 : 0);
        return hash;
    }

    /**
     * Folds each code point through upper and then lower case before mixing, so "Inbox" and
     * "INBOX" give the same value; null gives 0.
     */
    private static int hashIgnoreCase(String _value) {
        if (_value == null) {
            return 0;
        }
        int hash = 0;
        for (int i = 0; i < _value.length(); ) {
            int codePoint = _value.codePointAt(i);
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(codePoint));
            i += Character.charCount(codePoint);
        }
        return hash;
    }
}
