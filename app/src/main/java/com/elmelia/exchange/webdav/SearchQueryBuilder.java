/*
 * Assembles SQL-style query text for Exchange SEARCH requests by appending to separate select,
 * from, where and order buffers, which toQuery joins. Each builder call returns this so calls
 * chain; select, from and order items are comma-joined, conditions are AND-joined, and property
 * names are wrapped in double quotes. For example select("DAV:href").whereLike(subjectProp,
 * "it's").toQuery() gives SELECT "DAV:href" FROM "" WHERE "urn:schemas:httpmail:subject" LIKE
 * 'it''s'.
 */
package com.elmelia.exchange.webdav;

import com.jalnetor.commons.utils.DateUtils2;

import java.util.Date;

public class SearchQueryBuilder
{
    private StringBuilder selectClause = new StringBuilder();
    private StringBuilder fromClause = new StringBuilder();
    private StringBuilder whereClause = new StringBuilder();

    private StringBuilder orderClause = new StringBuilder();

    public SearchQueryBuilder select(String selectItem)
    {
        return appendList(selectClause, String.format("\"%s\"", selectItem));
    }

    public SearchQueryBuilder from(String item)
    {
        return appendList(fromClause, String.format("\"%s\"", item));
    }

    public SearchQueryBuilder fromScope(String folderSearchScope)
    {
        return appendList(fromClause, String.format("scope('deep traversal of \"%s\"')", folderSearchScope));
    }

    public SearchQueryBuilder andWhere(String item)
    {
        return appendCondition(whereClause, item);
    }

    public SearchQueryBuilder whereEquals(String item, String value)
    {
        // The value is inserted as given, so callers pass literals already built with quote or
        // formatDateTime.
        return appendCondition(whereClause, String.format("\"%s\" = %s", item, value));
    }

    public SearchQueryBuilder whereGreater(String item, String value)
    {
        return appendCondition(whereClause, String.format("\"%s\" > %s", item, value));
    }

    public SearchQueryBuilder whereLess(String item, String value)
    {
        return appendCondition(whereClause, String.format("\"%s\" < %s", item, value));
    }

    public SearchQueryBuilder whereLike(String item, String value)
    {
        return appendCondition(whereClause, String.format("\"%s\" LIKE '%s'", item, escapeQuotes(value)));
    }

    private SearchQueryBuilder appendList(StringBuilder listClause, String potItem)
    {
        if (listClause.length() != 0)
        {
            listClause.append(", ");
        }

        listClause.append(potItem);

        return this;
    }

    private SearchQueryBuilder appendCondition(StringBuilder listClause, String condition)
    {
        if (listClause.length() != 0)
        {
            listClause.append(" AND ");
        }

        listClause.append(condition);

        return this;
    }

    private SearchQueryBuilder appendOrderItem(StringBuilder listClause, String expression)
    {
        if (listClause.length() != 0)
        {
            listClause.append(", ");
        }

        listClause.append(expression);

        return this;
    }

    public String toQuery()
    {
        // With no FROM item, an empty quoted name "" is added, and it stays in fromClause for
        // later calls.
        if (fromClause.length() == 0)
        {
            from("");
        }

        StringBuilder buffer = new StringBuilder();
        buffer.append(String.format("SELECT %s FROM %s",
                selectClause,
                fromClause
        ));

        if (whereClause.length() != 0)
        {
            buffer.append(String.format(" WHERE %s", whereClause));
        }

        if (orderClause.length() != 0)
        {
            buffer.append(String.format(" ORDER BY %s", orderClause));
        }

        return buffer.toString();
    }

    public static String formatDateTime(Date date)
    {
        // Wraps the formatted date in a CAST to 'dateTime' so it can serve as a comparison value.
        return String.format("CAST(\"%s\" as 'dateTime')",
                DateUtils2.dateTimeFormat.format(date));
    }

    public static String quote(String str)
    {
        // A null str comes out as 'null', because String.format prints the null that escapeQuotes
        // returns.
        return String.format("'%s'", escapeQuotes(str));
    }

    // Doubles single quotes so a value cannot end its string literal early.
    private static String escapeQuotes(String str)
    {
        return str == null ? null : str.replace("'", "''");
    }

    public SearchQueryBuilder orderByDesc(String columnName)
    {
        return appendOrderItem(orderClause, String.format("\"%s\" DESC", columnName));
    }

    public SearchQueryBuilder orderByAsc(String columnName)
    {
        return appendOrderItem(orderClause, String.format("\"%s\" ASC", columnName));
    }
}
