/*
 * Declares nothing of its own beyond what MessageHeaderColumns provides.
 */
package com.elmelia.mailstore;

import com.elmelia.database.columns.MessageHeaderColumns;

interface QueryTag extends MessageHeaderColumns {
}
