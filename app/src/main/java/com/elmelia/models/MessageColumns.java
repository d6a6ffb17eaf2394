/*
 * Column list for the messages table, taken whole from OutgoingMessageColumns.
 */
package com.elmelia.models;

interface MessageColumns extends com.elmelia.database.columns.OutgoingMessageColumns {
}
