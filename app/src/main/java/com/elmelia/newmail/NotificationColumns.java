/*
 * Package-private interface that inherits the ColumnNames constants, which NotificationStore uses
 * for its columns.
 */
package com.elmelia.newmail;

interface NotificationColumns extends ColumnNames {
}
