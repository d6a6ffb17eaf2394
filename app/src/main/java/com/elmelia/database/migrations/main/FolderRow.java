/*
 * Plain holder for one folder row, with the same fields as AccountRow.
 */
package com.elmelia.database.migrations.main;

class FolderRow {
    public int id;
    public String name;
    public String value;
    public int flags;
    public int ordering;
}
