/*
 * Plain holder for one account row: public fields, no behavior.
 */
package com.elmelia.database.migrations.main;

class AccountRow {
    public int id;
    public String name;
    public String value;
    public int flags;
    public int ordering;
}
