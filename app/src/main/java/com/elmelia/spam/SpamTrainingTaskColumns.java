/*
 * Package-private alias of SpamTrainingColumns that adds no members.
 */
package com.elmelia.spam;

import com.elmelia.database.columns.SpamTrainingColumns;

interface SpamTrainingTaskColumns extends SpamTrainingColumns {
}
