/*
 * Maps blacklist rows to SpamBlacklistItem and back for the generic provider DAO. It also adds
 * three queries: the lowest type whose stored email pattern matches an address, an exact email
 * lookup, and a filtered list for one type sorted by addressString.
 */
package com.elmelia.spam;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.database.dao.Entity;
import com.jalnetor.database.dao.ProviderEntityDao;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.Readers;

import java.util.List;

public class SpamBlacklistDao extends ProviderEntityDao {

    @Override
    protected Entity readEntity(CursorReader c) {
        return readItem(c);
    }

    @Override
    protected void bindEntity(QueryBuilder qb, Entity entity) {
        writeItem(qb, (SpamBlacklistItem) entity);
    }

    @Override
    protected String getTableName() {
        return "SpamBlacklist";
    }

    @Override
    protected String[] getColumnNames() {
        return SpamBlacklistColumns.COLUMNS;
    }

    /**
     * Reads are positional, so the order (id, type, addressString, email, isAutoCreated) must
     * match the column order the cursor was built with. The field's default, true, is passed to
     * readBoolean.
     */
    protected SpamBlacklistItem readItem(CursorReader r) {
        SpamBlacklistItem m = new SpamBlacklistItem();
        m.id = r.readInt();
        m.type = r.readInt();
        m.addressString = r.readString();
        m.email = r.readString();
        m.isAutoCreated = r.readBoolean(m.isAutoCreated);
        return m;
    }

    /**
     * id is not bound here, only the four data columns.
     */
    protected void writeItem(QueryBuilder qb, SpamBlacklistItem item) {
        qb.set("type", Integer.valueOf(item.type))
                .set("addressString", item.addressString)
                .set("email", item.email)
                .set("isAutoCreated", Boolean.valueOf(item.isAutoCreated));
    }

    /**
     * A null address returns null without a query. Since TYPE_ADDRESS is 1 and TYPE_EMAIL is 2, an
     * address matching rows of both types yields 1. The nullable reader lets a no-match result
     * come back as null.
     */
    public Integer getMinTypeMatching(String email) {
        if (email == null) {
            return null;
        }
        // stored emails are LIKE patterns matched against the given address
        return baseSelect().select("MIN(type)").whereRaw(String.format("? LIKE %s", "email"), new Object[]{email}).readValue(Readers.NULLABLE_INTEGER);
    }

    /**
     * Exact match on the email column, read as a single item.
     */
    public SpamBlacklistItem findByEmail(String email) {
        if (email == null) {
            return null;
        }
        return (SpamBlacklistItem) baseSelect().where("email", (Object) email).single();
    }

    /**
     * An empty filter lists every item of the type. Otherwise each '*' becomes the SQL wildcard
     * '%' and the filter is wrapped in '%'. For example, "spam*.com" becomes "%spam%.com%", which
     * matches any addressString containing that shape.
     */
    public List<SpamBlacklistItem> findByTypeAndAddress(String filter, int blacklistType) {
        QueryBuilder q = baseSelect().where("type", Integer.valueOf(blacklistType)).orderBy("addressString");
        if (!CollectionUtils.isEmpty(filter)) {
            filter = filter.replace('*', '%');
            String pattern = String.format("%%%s%%", filter);
            q.whereLike("addressString", pattern);
        }
        return q.list();
    }
}
