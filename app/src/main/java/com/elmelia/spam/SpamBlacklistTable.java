/*
 * Data access for the SpamBlacklist table. It maps entries to and from rows, finds an entry by
 * normalized email, lists the entries of one type filtered by address text, and tests an address
 * against the stored email patterns.
 */
package com.elmelia.spam;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.dao.base.DatabaseRecordDao;
import com.jalnetor.dao.base.Record;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.columns.AddressColumns;
import com.elmelia.database.readers.Readers;

import java.util.List;

public class SpamBlacklistTable extends DatabaseRecordDao {
    @Override
    protected String getTableName() {
        return "SpamBlacklist";
    }

    @Override
    protected String[] getColumns() {
        return Columns.COLUMNS;
    }

    @Override
    protected Record readRecord(CursorReader reader) {
        return readEntry(reader);
    }

    public SpamBlacklistEntry findByEmail(String email) {
        if (email == null) {
            return null;
        }
        return (SpamBlacklistEntry) newSelect().whereEquals("email", (Object) email).first();
    }

    public List<SpamBlacklistEntry> findEntries(String filter, int listType) {
        QueryBuilder select = newSelect().whereEquals("type", Integer.valueOf(listType))
            .orderByAsc(new String[]{"addressString"});
        // TODO: escape query string.
        if (!CommonHelpers.isNullOrEmptyString(filter)) {
            select.whereLike("addressString", String.format("%%%s%%", filter.replace('*','%')));
        }
        return select.toList();
    }

    public Integer findMinType(String filter) {
        return filter == null ? null : newSelect().select("MIN(type)")
            .whereGroup(String.format("? LIKE %s", "email"), new Object[]{filter}).readOne(Readers.NULLABLE_INTEGER);
    }

    @Override
    protected void bindValues(QueryBuilder select, Record record) {
        bindValues(select, (SpamBlacklistEntry) record);
    }

    protected void bindValues(QueryBuilder select, SpamBlacklistEntry item) {
        //@formatter:off
        select.setColumn("type", Integer.valueOf(item.type)).
            setColumn("addressString", item.addressString).
            setColumn("email", item.email).
            setColumn("isAutoCreated", Boolean.valueOf(item.isAutoCreated));
        //@formatter:on
    }

    /**
     * Fields are read in the order id, type, addressString, email, isAutoCreated, so this must
     * follow the column order. readBooleanOr falls back to the entry's default of true.
     */
    protected SpamBlacklistEntry readEntry(CursorReader reader) {
        SpamBlacklistEntry entry = new SpamBlacklistEntry();
        entry.id = reader.readInt();
        entry.type = reader.readInt();
        entry.addressString = reader.readString();
        entry.email = reader.readString();
        entry.isAutoCreated = reader.readBooleanOr(entry.isAutoCreated);
        return entry;
    }

    private interface Columns extends AddressColumns {

    }

}
