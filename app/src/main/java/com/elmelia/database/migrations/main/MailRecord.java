/*
 * Holds one row's id, email, path, type and flags as plain public fields.
 */
package com.elmelia.database.migrations.main;

class MailRecord {
    public int id;
    public String email;
    public String path;
    public int type;
    public int flags;
}
