/*
 * Small query helpers: a -1 not-found value, a lookup that returns MailUtils.maxOf over a list,
 * and a builder setup for rows whose field exceeds a value.
 */
package com.elmelia.mbox.util;

import com.elmelia.Converter;
import com.elmelia.database.QueryBuilder;
import com.elmelia.parsing.MailUtils;

import java.util.List;

public class DbHelper {
    public static int indexNotFound() {
        return -1;
    }

    public static <T> int indexOf(List<T> list, Converter<T, Integer> getId) {
        return MailUtils.maxOf(list, getId);
    }

    public static void deleteWhereGreater(QueryBuilder q, String field, int value, int limitCount) {
        q.orderBy(field);
        // The field name goes into the clause text as is; only value is bound as a parameter.
        q.where(field + " > ?", new Object[] { value });
        q.limit(limitCount);
    }
}
