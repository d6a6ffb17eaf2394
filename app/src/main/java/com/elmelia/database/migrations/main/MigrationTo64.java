/*
 * Removes duplicate default rules from the rules table. Notification defaults are matched across
 * the whole table, while connection-management defaults are matched separately for each distinct
 * email. Each pass sorts the matching ids ascending, trims the list with
 * CommonHelpers.removeFirstOrNull, and deletes the ids that remain with one IN query in
 * deleteDuplicateRules. The notification pass runs before the connection pass.
 */
package com.elmelia.database.migrations.main;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.FieldAccessors;
import com.elmelia.database.Database;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.CursorReaders;
import com.elmelia.parsing.MailUtils;
import com.elmelia.rules.RuleGroup;

import java.util.Collections;
import java.util.List;

public class MigrationTo64 {
    private Database database;

    public MigrationTo64(Database database) {
        this.database = database;
    }

    /**
     * Each query gets a fresh builder, so table, select and where clauses never carry over from an
     * earlier query.
     */
    private QueryBuilder newQuery() {
        return new QueryBuilder(database);
    }


    public void migrate() {
        migrateNotificationRules();
        migrateConnectionRules();
    }

    private void migrateNotificationRules() {
        List<Integer> ids = newQuery().
                from("rules").
                select("id").
                whereEquals("isDefault", true).
                whereEquals("[group]", RuleGroup.Notification.getCode()).
                readList(CursorReaders.INTEGER_READER);

        // The ascending sort puts the lowest id at index 0 before the list is trimmed; for
        // example, matches 9, 3, 7 become 3, 7, 9.
        Collections.sort(ids);

        // With zero or one matching default there is nothing to trim or delete, so no delete runs.
        if (ids.size() > 1) {
            CommonHelpers.removeFirstOrNull(ids);
            deleteDuplicateRules(ids);
        }
    }

    private void migrateConnectionRules() {
        // groupBy yields each distinct email once, so each email's connection-management defaults
        // are checked in exactly one loop pass.
        List<String> emails = newQuery().
                from("rules").
                select("email").
                groupBy("email").
                orderBy("email").
                readList(CursorReaders.STRING_READER);

        for (String email : emails) {
            List<Integer> ids = newQuery().
                    from("rules").
                    select("id").
                    whereEquals("email", (Object) email).
                    whereEquals("isDefault", true).
                    whereEquals("[group]", RuleGroup.ConnectionManagement.getCode()).
                    readList(CursorReaders.INTEGER_READER);

            Collections.sort(ids);

            if (ids.size() > 1) {
                CommonHelpers.removeFirstOrNull(ids);
                deleteDuplicateRules(ids);
            }
        }
    }

    private void deleteDuplicateRules(List<Integer> ids) {
        // whereIn is given the ids as strings, each converted with FieldAccessors.stringConverter.
        List<String> idStrings = MailUtils.map(ids, FieldAccessors.stringConverter);

        newQuery().
                delete("rules").
                whereIn("id", idStrings).
                execute();
    }

}
