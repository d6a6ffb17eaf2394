/*
 * Maps Disposition objects to and from the Dispositions table for the ProviderEntityDao base,
 * which calls readEntity and bindEntity; these delegate to readDisposition and writeDisposition.
 * Adds a lookup of all report rows for one sent message and a bulk update of the seen flag.
 */
package com.elmelia.dsn;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.database.dao.Entity;
import com.jalnetor.database.dao.ProviderEntityDao;
import com.elmelia.FieldAccessors;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;

import java.util.List;

public class DispositionTable extends ProviderEntityDao {

    @Override
    protected Entity readEntity(CursorReader reader) {
        return readDisposition(reader);
    }

    @Override
    protected void bindEntity(QueryBuilder query, Entity item) {
        writeDisposition(query, (Disposition) item);
    }

    @Override
    protected String getTableName() {
        return "Dispositions";
    }

    @Override
    protected String[] getColumnNames() {
        return DispositionSchema.COLUMNS;
    }

    /**
     * Values are read one after another with no column names, in the order of
     * DispositionSchema.COLUMNS starting with id, so reordering either list shifts every field. A
     * stored code outside 0 to 5 makes DispositionType.fromCode throw.
     */
    protected Disposition readDisposition(CursorReader reader) {
        Disposition disposition = new Disposition();
        disposition.id = reader.readInt();
        disposition.email = reader.readString();
        disposition.sentMessageId = reader.readString();
        disposition.messageId = reader.readString();
        disposition.address = reader.readString();
        disposition.disposition = DispositionType.fromCode(reader.readInt());
        disposition.date = reader.readDate();
        disposition.seen = reader.readBoolean(disposition.seen);
        disposition.recipientDSN = reader.readString();
        return disposition;
    }

    /**
     * Writes every column except id; disposition must be non-null because its code is read through
     * getCode().
     */
    protected void writeDisposition(QueryBuilder query, Disposition disposition) {
        query
                .set("email", disposition.email)
                .set("sentMessageId", disposition.sentMessageId)
                .set("messageId", disposition.messageId)
                .set("address", disposition.address)
                .set("disposition", disposition.disposition.getCode())
                .set("date", disposition.date)
                .set("seen", disposition.seen)
                .set("recipientDSN", disposition.recipientDSN);
    }

    public List<Disposition> findBySentMessageId(String sentMessageId) {
        // A null or empty id returns a new empty list without running a query.
        if (CollectionUtils.isNullOrEmpty(sentMessageId)) {
            return CollectionUtils.newList();
        }
        return baseSelect().where("sentMessageId", sentMessageId).toList(reader);
    }

    public void markSeen(List<Disposition> ids, boolean value) {
        // Each given Disposition is turned into an id value by
        // FieldAccessors.FolderIdStringConverter, and seen is set to value on the rows whose id is
        // in that list.
        insertQuery()
                .whereIn("id", CollectionUtils.select(ids, FieldAccessors.FolderIdStringConverter))
                .set("seen", value)
                .execute();
    }
}
