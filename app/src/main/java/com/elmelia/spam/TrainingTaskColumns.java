/*
 * Marker interface through which the table reads its SPAM_TRAINING_TASKS column list.
 */
package com.elmelia.spam;

import com.elmelia.database.schema.TableColumns;

interface TrainingTaskColumns extends TableColumns {
}
