/*
 * Deletes rule rows in two passes. The first gathers the ids of default rules in the notification
 * group. The second does the same for each distinct email in the connection management group. Any
 * id list with more than one entry is sorted, passed through CommonHelper.shuffleList and handed
 * to deleteDuplicateRules, which deletes by id.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.Converters;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.readers.QueryResultType;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.rules.RuleGroup;

import java.util.Collections;
import java.util.List;

public class MigrationTo64 {
	private SqlDatabase database;

	public MigrationTo64(SqlDatabase _database) {
		database = _database;
	}

	private ContentValuesWriter query() {
		return new ContentValuesWriter(database);
	}

	public void migrate() {
		mergeDefaultRulesByGroup();
		mergeDefaultConnectionRules();
	}

	private void mergeDefaultRulesByGroup() {
		// The isDefault and [group] filters are combined in one query; the brackets quote group,
		// which is an SQL keyword.
		List<Integer> ids = query()
				.from("rules").select("id")
				.whereEquals("isDefault", true)
				.whereEquals("[group]", RuleGroup.Notification.getCode())
				.readValues(QueryResultType.INTEGER);
		Collections.sort(ids);
		// With zero or one id nothing is deleted. A list such as [9,4] is sorted to [4,9] before
		// the helper and the delete run.
		if (ids.size() > 1) {
			CommonHelper.shuffleList(ids);
			deleteDuplicateRules(ids);
		}
	}

	private void mergeDefaultConnectionRules() {
		// The email list is both distinct and grouped, so each email's rules are checked once.
		List<String> emails = query().from("rules").select("email").distinct("email").groupBy(new String[] { "email" }).readValues(QueryResultType.STRING);
		for (String email : emails) {
			List<Integer> ids = query()
					.from("rules").select("id")
					.whereEquals("email", (Object) email)
					.whereEquals("isDefault", true)
					.whereEquals("[group]", RuleGroup.ConnectionManagement.getCode())
					.readValues(QueryResultType.INTEGER);
			Collections.sort(ids);
			if (ids.size() > 1) {
				CommonHelper.shuffleList(ids);
				deleteDuplicateRules(ids);
			}
		}
	}

	private void deleteDuplicateRules(List<Integer> ids) {
		// The ids are mapped through Converters.idConverter, and the resulting values decide which
		// rows the delete removes.
		List<Integer> toDelete = CommonHelper.mapProperty(ids, Converters.idConverter);
		query().deleteFrom("rules").whereIn("id", toDelete).execute();
	}
}
