/*
 * Declares reading one column's value as a Date, by column index.
 */
package com.elmelia.database;

import java.util.Date;

public interface ColumnDateReader {
    Date readDate(int columnIndex);
}
