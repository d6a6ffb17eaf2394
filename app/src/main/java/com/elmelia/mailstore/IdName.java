/*
 * A row id paired with a text; FolderDatabase.updatePaths stores that text as the folder's path.
 */
package com.elmelia.mailstore;

public class IdName {
    public int id;
    public String name;
}
