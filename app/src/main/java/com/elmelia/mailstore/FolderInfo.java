/*
 * Mutable folder record as stored by FolderDatabase; id, parentId and level start at -1 until set,
 * and the flag defaults are the fallbacks that readFolder uses.
 */
package com.elmelia.mailstore;

import com.jalnetor.commons.utils.StringUtils;

public class FolderInfo {
    public String email;
    public String path;
    public String name;
    public int id = -1;
    public int parentId = -1;
    public boolean canHoldFolders = true;
    public boolean canHoldMessages = true;
    public boolean hasFolders = false;
    public int level = -1;
    public int accountId;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FolderInfo) {
            return matches((FolderInfo) obj);
        }
        return false;
    }

    /**
     * Compares the account, path, name and the three flags only; id, parentId, level and accountId
     * are ignored. Names are compared with StringUtils.isEquivalent rather than exact equality.
     */
    public boolean matches(FolderInfo other) {
        return StringUtils.isEqual(email, other.email)
                && StringUtils.isEqual(path, other.path)
                && StringUtils.isEquivalent(name, other.name)
                && canHoldFolders == other.canHoldFolders
                && canHoldMessages == other.canHoldMessages
                && hasFolders == other.hasFolders;
    }
}
