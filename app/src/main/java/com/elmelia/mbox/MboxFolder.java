/*
 * Pairs a folder name with its FolderNode entries, which start as an empty list.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.mbox.folders.FolderNode;

import java.util.List;

public class MboxFolder {
    public String name;
    public List<FolderNode> messages = CommonHelpers.newArrayList();

    public MboxFolder(String name) {
        this.name = name;
    }
}
