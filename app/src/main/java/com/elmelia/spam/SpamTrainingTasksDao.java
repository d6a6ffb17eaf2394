/*
 * Maps SpamTrainingTask rows of the SpamTrainingTasks table. readTrainingTask reads cursor values
 * by position, and writeEntity binds them by column name through a QueryBuilder.
 */
package com.elmelia.spam;

import com.jalnetor.database.dao.Entity;
import com.jalnetor.database.dao.ProviderEntityDao;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;

public class SpamTrainingTasksDao extends ProviderEntityDao {

	@Override
	protected Entity readEntity(CursorReader r) {
		return readTrainingTask(r);
	}

	@Override
	protected void bindEntity(QueryBuilder q, Entity e) {
		writeEntity(q, (SpamTrainingTask) e);
	}

	@Override
	protected String getTableName() {
		return "SpamTrainingTasks";
	}

	@Override
	protected String[] getColumnNames() {
		return SpamTrainingTaskColumns.COLUMNS;
	}

	protected SpamTrainingTask readTrainingTask(CursorReader r) {
		SpamTrainingTask v = new SpamTrainingTask();
		// These reads must follow the column order: id, uid, verdict code, delete flag.
		v.id = r.readInt();
		v.uid = r.readString();
		// Verdicts are stored as integer codes written by SpamVerdict.toCode and read back with
		// fromCode.
		v.targetSpamClass = SpamVerdict.fromCode(r.readInt());
		v.deleteAfterTraining = r.readBoolean(v.deleteAfterTraining);
		return v;
	}

	protected void writeEntity(QueryBuilder q, SpamTrainingTask v) {
		// The id is not bound; only uid, the verdict code and the delete flag are written.
		q.put("uid", v.uid)
				.put("targetSpamClass", SpamVerdict.toCode(v.targetSpamClass))
				.put("deleteAfterTraining", Boolean.valueOf(v.deleteAfterTraining));
	}

}
