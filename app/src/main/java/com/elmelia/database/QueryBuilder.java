/*
 * Assembles one SQL statement at a time from chained calls that each add to the builder's state
 * and return the same builder. The statement is a SELECT, UPDATE, INSERT or DELETE, or raw text.
 * Where calls append text with "?" marks to a shared clause and push the matching values, mostly
 * through toDbValue, into an argument list. buildSql later renders the statement in a fixed order,
 * and collectArgs lists the values in the same order as the marks. Reading methods run the
 * statement as a query on the SqlDatabase, wrap the cursor in a ColumnIndexCursor, hand each row
 * to a CursorReader and close the cursor when done; execute runs it without reading rows.
 */
package com.elmelia.database;

import android.database.Cursor;

import com.jalnetor.commons.utils.ArrayUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ReflectionUtils;
import com.jalnetor.commons.utils.SqlDialect;
import com.jalnetor.commons.utils.SqlSettings;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.HexUtils;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.database.readers.ColumnReader;
import com.elmelia.database.readers.CursorReader;
import com.elmelia.database.readers.Readers;
import com.elmelia.tuples.Tuple3;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class QueryBuilder {

    public static final String OR_KEYWORD = "OR";
    public static final String AND_KEYWORD = "AND";

    public static final String EQUALS_PARAM = " = ?";
    public static final String EQUALS_PARAM_AND = " = ? AND ";
    public static final String EQUALS_PARAM_OR = " = ? OR ";

    public static final String LESS_THAN_PARAM = " < ?";

    public static final String GREATER_THAN_PARAM = " > ?";

    public static final String AND_SEPARATOR = " AND ";
    public static final String OR_SEPARATOR = " OR ";

    public static final String IS_NULL = " IS NULL";

    public static final String IS_NOT_NULL = " IS NOT NULL";

    public static final String IS_NULL_OR = " IS NULL OR ";

    public static final String DISTINCT_KEYWORD = "DISTINCT ";

    /**
     * Conditions joined by whereSeparator, or by AND while none is set; buildSql writes it after
     * WHERE only when it is non-empty.
     */
    private StringBuilder whereClause = new StringBuilder();

    /**
     * Values for the where clause's "?" marks, kept in the order the conditions were added.
     */
    private List<Object> whereArgs = CommonHelpers.newArrayList();

    /**
     * Rendered inside an INNER JOIN when this builder is built, so changes made to it after
     * innerJoin still show up.
     */
    private QueryBuilder joinQuery;

    /**
     * Rendered in parentheses as the FROM source of a SELECT; like the join, it is read when this
     * builder is built, not when it is set.
     */
    private QueryBuilder subQuery;

    private String table;

    /**
     * Parallel lists: the i-th name pairs with the i-th converted value, used as SET pairs for an
     * update and as the column and value lists for an insert.
     */
    private List<String> columnNames = CommonHelpers.newArrayList();
    private List<Object> columnValues = CommonHelpers.newArrayList();

    /**
     * Holds the FROM text built by addColumnAs, such as "t AS a, u"; when it is empty, buildSql
     * falls back to table.
     */
    private StringBuilder columnList = new StringBuilder();

    /**
     * Starts as Unknown, for which buildSql throws unless raw SQL is set; select, update,
     * insertInto, deleteFrom, set and the as* calls change it.
     */
    private QueryType queryType = QueryType.Unknown;

    /**
     * Null means the clause is left out; each call appends, so repeated calls add columns rather
     * than replace them.
     */
    private List<String> groupByColumns = null;
    private List<String> orderByColumns = null;

    /**
     * When set, buildSql returns it verbatim and ignores every other part; rawSqlArgs, when
     * non-null, replaces the collected args entirely.
     */
    private String rawSql;
    private String[] rawSqlArgs;

    /**
     * SET fragments the caller writes with their own marks, such as "n = n + ?", placed after the
     * setColumn pairs; their values go to rawSetArgs.
     */
    private List<String> rawSetColumns;
    private List<Object> rawSetArgs;

    /**
     * Null until setConjunction is called; it affects only conditions appended after that call.
     */
    private String whereSeparator;

    private String selectColumns;

    private StringBuilder joinCondition = new StringBuilder();

    private String joinAlias;

    private String subQueryAlias;

    /**
     * Null leaves LIMIT or OFFSET out of the SQL.
     */
    private Integer limit;
    private Integer offset;

    private SqlDatabase database;

    /**
     * Reader used by the no-argument toList and first; it is cast unchecked to the caller's type.
     */
    private CursorReader<?> defaultReader;

    public QueryBuilder() {
    }

    public QueryBuilder(SqlDatabase database) {
        this.database = database;
    }

    public QueryBuilder(SqlDatabase database, CursorReader<?> reader) {
        this.database = database;
        defaultReader = reader;
    }

    public QueryBuilder(SqlDatabase database, String table) {
        this.database = database;
        this.table = table;
    }

    public QueryBuilder(SqlDatabase database, String table, CursorReader<?> reader) {
        this.database = database;
        this.table = table;
        defaultReader = reader;
    }

    /**
     * Differs from appendWhere only in taking a list; the values are added as given, so callers
     * pass strings already.
     */
    private QueryBuilder addWhereWithArgs(String query, List<String> args) {
        if (whereClause.length() != 0) {
            if (whereSeparator != null) {
                whereClause.append(whereSeparator);
            } else {
                whereClause.append(AND_SEPARATOR);
            }
        }
        whereClause.append(query);
        whereArgs.addAll(args);
        return this;
    }

    /**
     * Converts a bound value to what the database call receives. Strings stay text, and boxed
     * numbers and booleans become text, so 42L gives "42" and true gives "true". Dates take a
     * dialect-dependent form, BigInteger becomes hex-literal text, and byte arrays pass through.
     * Null stays null, and any other type throws.
     */
    private Object toDbValue(Object value) {
        Object dbValue;
        if (value == null) {
            dbValue = null;
        } else if (value instanceof String) {
            dbValue = (String) value;
        } else if (value instanceof Long) {
            dbValue = value + "";
        } else if (value instanceof Integer) {
            dbValue = value + "";
        } else if (value instanceof Float) {
            dbValue = value + "";
        } else if (value instanceof Double) {
            dbValue = value + "";
        } else if (value instanceof Boolean) {
            dbValue = value + "";
        } else if (value instanceof Date) {
            // Under SqlDialect.SQLite a date becomes text via SqlSettings.formatDate; under MSSQL
            // it becomes a Timestamp with the same millisecond time; any other dialect throws.
            if (SqlSettings.dialect == SqlDialect.SQLite) {
                dbValue = SqlSettings.formatDate((Date) value) + "";
            } else if (SqlSettings.dialect == SqlDialect.MSSQL) {
                dbValue = new Timestamp(((Date) value).getTime());
            } else {
                throw new UnexpectedException(SqlSettings.dialect);
            }
        } else if (value instanceof BigInteger) {
            // The result is the text X' followed by the hex digits of the BigInteger's bytes and a
            // closing quote, passed as an ordinary argument.
            byte[] bytes = CommonHelpers.toBytes((BigInteger) value);
            dbValue = toHexLiteral(bytes);
        } else if (value instanceof byte[]) {
            // Byte arrays are passed on without conversion.
            dbValue = CommonHelpers.cast(value);
        } else {
            throw new RuntimeException("Unexpected type " + value.getClass().getName());
        }
        return dbValue;
    }

    private String toHexLiteral(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        s.append("X'");
        HexUtils.appendHex(s, bytes);
        s.append("'");
        return s.toString();
    }

    /**
     * A List is returned as it is and any other collection is copied; either way the caller only
     * reads it.
     */
    private List<String> toStringList(Collection<String> col) {
        return col instanceof List ? (List) col : CommonHelpers.copyToList(col);
    }

    /**
     * Converts in place and returns the same array, so an array a caller passes straight in is
     * overwritten with the converted values.
     */
    private Object[] toDbValues(Object... args) {
        for (int i = 0; i < args.length; i++) {
            args[i] = toDbValue(args[i]);
        }
        return args;
    }

    /**
     * The separator goes only between conditions, so the first one is bare: whereEquals("a",1)
     * then whereEquals("b",2) gives "a = ? AND b = ?" with args "1" and "2".
     */
    private QueryBuilder appendWhere(String clause, Object... params) {
        if (whereClause.length() != 0) {
            if (whereSeparator != null) {
                whereClause.append(whereSeparator);
            } else {
                whereClause.append(AND_SEPARATOR);
            }
        }
        whereClause.append(clause);
        whereArgs.addAll(Arrays.asList(params));
        return this;
    }

    /**
     * The values only decide how many marks to emit: three values give "col IN (?, ?, ?)", and an
     * empty collection gives "col IN ()".
     */
    private static String inClause(String columnName, Collection<String> args) {
        StringBuilder sql1 = placeholders(args.size());
        return columnName + " IN (" + sql1 + ")";
    }

    /**
     * Returns size marks separated by commas, so 3 gives "?, ?, ?"; zero or a negative size gives
     * an empty builder.
     */
    public static StringBuilder placeholders(int size) {
        StringBuilder sql1 = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (sql1.length() != 0) {
                sql1.append(", ");
            }
            sql1.append("?");
        }
        return sql1;
    }

    private static String notInClause(String columnName, Collection<String> args) {
        StringBuilder sql1 = placeholders(args.size());
        return columnName + " NOT IN (" + sql1 + ")";
    }

    /**
     * Runs the query at once, so the caller must close the returned iterator to close the cursor.
     */
    private <T> CursorIterator<T> iterate(CursorReader<T> reader) {
        Cursor c = query();
        return new CursorIterator<T>(c, reader);
    }

    private List<String> asList(String... strings) {
        return ArrayUtils.asList(strings);
    }

    /**
     * Wraps the expression, so max("id") gives "MAX(id)"; it adds nothing to any builder.
     */
    public static String max(String s) {
        return "MAX(" + s + ")";
    }

    public static String min(String s) {
        return "MIN(" + s + ")";
    }

    /**
     * Renders the SQL and the args together so the marks and values match, then wraps the cursor
     * so readers get the cached column lookup.
     */
    private Cursor query() {
        String sql = buildSql();
        String[] args = getArgs();
        Cursor c = database.rawQuery(sql, args);

        return new ColumnIndexCursor(c);
    }

    public QueryBuilder setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public QueryBuilder setDatabase(Database database) {
        this.database = database;
        return this;
    }

    public QueryBuilder fromSubQuery(QueryBuilder subQuery) {
        return fromSubQueryAs(subQuery, null);
    }

    /**
     * Only one join is kept, and a second call replaces the first; the ON text comes from joinOn.
     */
    public QueryBuilder innerJoin(QueryBuilder query, String alias) {
        joinQuery = query;
        joinAlias = alias;
        return this;
    }

    /**
     * Replaces any earlier select list; the text is used verbatim after SELECT.
     */
    public QueryBuilder select(String columns) {
        queryType = QueryType.Select;
        this.selectColumns = columns;
        return this;
    }

    /**
     * The subquery's SQL and args are taken now, so later changes to it are not reflected; its
     * args join the where args at the position of this condition.
     */
    public QueryBuilder whereInSubQuery(String columnName, QueryBuilder subQuery) {
        String sql = columnName + " IN (" + subQuery.buildSql() + ")";
        return appendWhere(sql, subQuery.getArgs());
    }

    /**
     * Null becomes "col IS NULL" with no arg, since comparing with NULL by "=" never matches in
     * SQL.
     */
    public QueryBuilder whereEquals(String column, Object value) {
        return value == null ?
                appendWhere(column + IS_NULL) :
                appendWhere(column + EQUALS_PARAM, toDbValue(value));
    }

    /**
     * Appends to the FROM list: addColumnAs("t","a") then addColumnAs("u",null) gives "t AS a, u".
     */
    public QueryBuilder addColumnAs(String name, String alias) {
        if (columnList.length() != 0) {
            columnList.append(", ");
        }
        columnList.append(name);
        if (alias != null) {
            columnList.append(" AS ");
            columnList.append(alias);
        }
        return this;
    }

    /**
     * The strings are bound as given, without toDbValue.
     */
    public QueryBuilder whereIn(String columnName, Collection<String> args) {
        String sql1 = inClause(columnName, args);
        List<String> args1 = toStringList(args);
        return addWhereWithArgs(sql1, args1);
    }

    /**
     * The array goes in as the arg without toDbValue, so the bytes reach the database call
     * unchanged.
     */
    public QueryBuilder whereEquals(String columnName, byte[] value) {
        return value == null ?
                appendWhere(columnName + IS_NULL) :
                appendWhere(columnName + EQUALS_PARAM, value);
    }

    /**
     * Wraps the caller's clause in parentheses so an OR inside it cannot bind with the surrounding
     * AND: whereGroup("a = ? OR b = ?", 1, 2) gives "(a = ? OR b = ?)" with "1" and "2".
     */
    public QueryBuilder whereGroup(String query, Object... paramValues) {
        paramValues = toDbValues(paramValues);
        return appendWhere("(" + query + ")", paramValues);
    }

    /**
     * The array itself is passed as the params, one arg per element.
     */
    public QueryBuilder whereIn(String columnName, String... args) {
        String sql1 = inClause(columnName, asList(args));
        return appendWhere(sql1, args);
    }

    /**
     * Joins the columns with ", ", so ("a","b") selects "a, b".
     */
    public QueryBuilder select(String... columns) {
        queryType = QueryType.Select;
        this.selectColumns = StringUtils.join(columns, ", ");
        return this;
    }

    /**
     * Adds nothing when there are no columns or no value. Otherwise it adds one grouped condition
     * with one mark per column, all bound to the same value: columns a and b with "x%" give "(a
     * LIKE ? OR b LIKE ?)" and args "x%", "x%".
     */
    public QueryBuilder whereLikeAny(String[] matchColumns, Object matchValue) {
        QueryBuilder self = this;
        if (matchColumns == null || matchColumns.length == 0) {
            return self;
        }
        if (matchValue == null) {
            return self;
        }
        StringBuilder sql = new StringBuilder();
        Object[] args = new Object[matchColumns.length];
        sql.append("(");
        for (int i = 0; i < matchColumns.length; i++) {
            String matchColumn = matchColumns[i];
            if (i != 0) {
                sql.append(OR_SEPARATOR);
            }
            sql.append(matchColumn + " LIKE ?");
            args[i] = toDbValue(matchValue);
        }
        sql.append(")");
        return appendWhere(sql.toString(), args);
    }

    /**
     * Equal values read from different rows are kept once.
     */
    public <T> HashSet<T> toSet(CursorReader<T> reader) {
        HashSet<T> set = new HashSet<T>();
        Cursor c = query();
        try {
            while (c.moveToNext()) {
                T value = reader.read(c);
                set.add(value);
            }
        } finally {
            c.close();
        }
        return set;
    }

    /**
     * Uses the default reader; the element type is not checked here, so a mismatch shows up only
     * where the caller uses the elements.
     */
    public <T> List<T> toList() {
        return toList((CursorReader<T>) defaultReader);
    }

    /**
     * Each row gets one RowCursor, shared by the three readers, which read in the order given.
     */
    public <T1, T2, T3> List<Tuple3<T1, T2, T3>> toTriples(final ColumnReader<T1> reader1, final ColumnReader<T2> reader2, final ColumnReader<T3> reader3) {
        return toList(new CursorReader<Tuple3<T1, T2, T3>>() {
            @Override
            public Tuple3<T1, T2, T3> read(Cursor c) {
                RowCursor c2 = new RowCursor(c);
                T1 first = reader1.readValue(c2);
                T2 second = reader2.readValue(c2);
                T3 third = reader3.readValue(c2);
                return new Tuple3<T1, T2, T3>(first, second, third);
            }
        });
    }

    /**
     * With stride 1 over five rows, the rows at positions 1 and 3 are read; with stride 0 every
     * row is read. When the skip runs out of rows the list is returned at once, and the finally
     * block still closes the cursor.
     */
    public <T> List<T> toListWithStride(CursorReader<T> reader, int stride1) {
        List<T> list = CommonHelpers.newArrayList();
        Cursor c = query();
        try {
            while (c.moveToNext()) {
                // skip the given number of rows before each row that is read
                for (int i = 0; i < stride1; i++) {
                    if (!c.moveToNext()) {
                        return list;
                    }
                }
                T object = reader.read(c);
                list.add(object);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Rows are visited through drain only for the reader's side effect, so the reader returns
     * null. A key seen again overwrites the earlier value, so the last row wins.
     */
    public <T1, T2> Map<T1, T2> toMap(final ColumnReader<T1> keyReader, final ColumnReader<T2> valueReader) {
        final Map<T1, T2> map = CommonHelpers.newHashMap();
        drain(new CursorReader<T1>() {
            @Override
            public T1 read(Cursor c) {
                RowCursor c2 = new RowCursor(c);
                T1 key = keyReader.readValue(c2);
                T2 value = valueReader.readValue(c2);
                map.put(key, value);
                return null;
            }
        });
        return map;
    }

    /**
     * The iterator, and with it the cursor, is closed even when the action throws.
     */
    public <T> void forEachRow(CursorReader<T> reader, RowConsumer<T> action) {
        CursorIterator<T> i = iterate(reader);
        try {
            while (i.hasNext()) {
                action.accept(i.next());
            }
        } finally {
            i.close();
        }
    }

    /**
     * The array is sized from getCount before reading, and each row fills the next slot in cursor
     * order.
     */
    public <T> T[] toArray(Class<T> clazz, CursorReader<T> reader) {
        Cursor c = query();
        try {
            T[] array = ReflectionUtils.newArray(clazz, c.getCount());
            int i = 0;
            while (c.moveToNext()) {
                T object = reader.read(c);
                array[i] = object;

                i++;
            }

            return array;
        } finally {
            c.close();
        }
    }

    public QueryBuilder setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public QueryBuilder fromSubQueryAs(QueryBuilder subQuery, String alias) {
        this.subQuery = subQuery;
        this.subQueryAlias = alias;
        return this;
    }

    public QueryBuilder addColumn(String name) {
        return addColumnAs(name, null);
    }

    /**
     * As with whereInSubQuery, the subquery is rendered and its args taken at call time.
     */
    public QueryBuilder whereNotInSubQuery(String columnName, QueryBuilder subQuery) {
        String sql = columnName + " NOT IN (" + subQuery.buildSql() + ")";
        return appendWhere(sql, subQuery.getArgs());
    }

    /**
     * Null becomes "col IS NOT NULL" with no arg.
     */
    public QueryBuilder whereNotEquals(String columnName, Object value) {
        return value == null ?
                appendWhere(columnName + IS_NOT_NULL) :
                appendWhere(columnName + " != ?", toDbValue(value));
    }

    /**
     * Adds a column-to-column equality with no args; several calls are joined with AND, such as
     * "a.id = b.id AND a.k = b.k".
     */
    public QueryBuilder joinOn(String columnName, String columnName2) {
        if (joinCondition.length() != 0) {
            joinCondition.append(AND_SEPARATOR);
        }
        joinCondition.append(columnName + " = " + columnName2);
        return this;
    }

    public QueryBuilder whereNotIn(String columnName, Collection<String> args) {
        String sql = notInClause(columnName, args);
        List<String> args2 = toStringList(args);
        return addWhereWithArgs(sql, args2);
    }

    /**
     * The column text is used as written, so it carries its own marks, one per arg;
     * addSetClause("n = n + ?", 1) gives SET text "n = n + ?" and arg "1".
     */
    public QueryBuilder addSetClause(String columnName, Object... args) {
        if (rawSetColumns == null) {
            rawSetColumns = CommonHelpers.newArrayList();
            rawSetArgs = CommonHelpers.newArrayList();
        }
        rawSetColumns.add(columnName);
        for (Object arg : args) {
            rawSetArgs.add(toDbValue(arg));
        }
        return this;
    }

    /**
     * The SQL replaces everything buildSql would otherwise render, and the args replace everything
     * collectArgs would gather.
     */
    public QueryBuilder rawQuery(String rawSql, String... args) {
        this.rawSql = rawSql;
        this.rawSqlArgs = args;
        return this;
    }

    /**
     * Each column gets " DESC" and follows any order terms already added, in call order.
     */
    public QueryBuilder orderByDesc(String... columns) {
        if (orderByColumns == null) {
            orderByColumns = CommonHelpers.newArrayList();
        }
        for (String column : columns) {
            orderByColumns.add(column + " DESC");
        }
        return this;
    }

    /**
     * Reads the first row with the reader given at construction.
     */
    public <T> T first() {
        return readOne((CursorReader<T>) defaultReader);
    }

    public <T> List<T> toList(CursorReader<T> reader) {
        return toListWithStride(reader, 0);
    }

    public QueryBuilder whereNotNull(String columnName) {
        return appendWhere(columnName + IS_NOT_NULL);
    }

    /**
     * A null value adds no condition at all, unlike whereEquals, which turns null into IS NULL.
     */
    public QueryBuilder whereLike(String column, Object value) {
        return value != null ? appendWhere(column + " LIKE ?", toDbValue(value)) : this;
    }

    public QueryBuilder orderByAsc(String... columns) {
        if (orderByColumns == null) {
            orderByColumns = CommonHelpers.newArrayList();
        }
        for (String column : columns) {
            orderByColumns.add(column + " ASC");
        }
        return this;
    }

    /**
     * Reads column 0 of the first row; the result is null when there are no rows.
     */
    public Integer scalarInt() {
        return readOne(new CursorReader<Integer>() {
            @Override
            public Integer read(Cursor c) {
                return c.getInt(0);
            }
        });
    }

    /**
     * Reads only the first row and returns null when the result is empty; the cursor is closed on
     * every path.
     */
    public <T> T readOne(CursorReader<T> reader) {
        Cursor c = query();
        try {
            if (!c.moveToNext()) {
                return null;
            }
            return reader.read(c);
        } finally {
            c.close();
        }
    }

    public QueryBuilder setTable(String tableName) {
        this.table = tableName;
        return this;
    }

    /**
     * Does not set the statement type; set does that while the type is still Unknown.
     */
    public QueryBuilder setColumn(String name, Object value) {
        columnNames.add(name);
        columnValues.add(toDbValue(value));
        return this;
    }

    public QueryBuilder groupBy(String... columns) {
        if (groupByColumns == null) {
            groupByColumns = CommonHelpers.newArrayList();
        }
        for (String column : columns) {
            groupByColumns.add(column);
        }
        return this;
    }

    /**
     * Runs the reader over every row and discards the results, for readers that work by side
     * effect.
     */
    public <T> void drain(CursorReader<T> reader) {
        CursorIterator<T> i = iterate(reader);
        try {
            while (i.hasNext()) {
                i.next();
            }
        } finally {
            i.close();
        }
    }

    /**
     * The args as a string array, in the order collectArgs gives them.
     */
    public String[] getArgs() {
        return ArrayUtils.toStringArray(collectArgs());
    }

    /**
     * Unlike rawQuery, this leaves rawSqlArgs alone, so the args still come from the where args
     * and the other lists unless rawQuery set them.
     */
    public QueryBuilder setRawSql(String rawSql) {
        this.rawSql = rawSql;
        return this;
    }

    public QueryBuilder setColumnValue(String column, Object value) {
        columnNames.add(column);
        columnValues.add(toDbValue(value));
        return this;
    }

    public List<String> collectArgs() {
        List<String> args;
        // The order is subquery args, join args, SET values from setColumn, SET args from
        // addSetClause, then where args. SET values come before where args because SET precedes
        // WHERE in an UPDATE.
        if (rawSqlArgs != null) {
            args = CommonHelpers.asListOrEmpty(rawSqlArgs);
        } else {
            args = CommonHelpers.newArrayList();
            if (subQuery != null) {
                // A nested builder's args come through its getArgs, as strings.
                args.addAll(asList(subQuery.getArgs()));
            }
            if (joinQuery != null) {
                args.addAll(asList(joinQuery.getArgs()));
            }
            // The lists hold whatever toDbValue produced; the casts let them join a list typed for
            // strings, so elements such as byte arrays or Timestamps keep their own type here.
            args.addAll((List) CommonHelpers.cast(columnValues));
            if (rawSetArgs != null) {
                args.addAll((List) CommonHelpers.cast(rawSetArgs));
            }
            args.addAll(CommonHelpers.cast(whereArgs));
        }
        return args;
    }

    public QueryBuilder orderBy(String column) {
        if (orderByColumns == null) {
            orderByColumns = CommonHelpers.newArrayList();
        }
        orderByColumns.add(column);
        return this;
    }

    /**
     * Parts are rendered in SQL order: statement head, WHERE, GROUP BY, ORDER BY, LIMIT, OFFSET.
     * So select("a").from("t").whereEquals("x",5).orderByDesc("a").setLimit(10) gives "SELECT a
     * FROM t WHERE x = ? ORDER BY a DESC LIMIT 10".
     */
    public String buildSql() {
        String sql;
        if (rawSql != null) {
            sql = rawSql;
        } else {
            String columns = columnList.toString();
            // An empty FROM list falls back to table, as set by a constructor, setTable or
            // table(name).
            if (columns.length() == 0) {
                columns = table;
            }

            StringBuilder sb = new StringBuilder();
            if (queryType == QueryType.Delete) {
                sb.append("DELETE FROM " + columns);
            } else if (queryType == QueryType.Update) {
                StringBuilder setSql = new StringBuilder();
                for (String name : columnNames) {
                    if (setSql.length() != 0) {
                        setSql.append(", ");
                    }
                    setSql.append(name + " = ?");
                }
                if (rawSetColumns != null) {
                    for (String column : rawSetColumns) {
                        if (setSql.length() != 0) {
                            setSql.append(", ");
                        }
                        setSql.append(column);
                    }
                }
                // Update always writes table, never the FROM list: set("a",1) plus addSetClause("b
                // = b + ?",2) on t gives "UPDATE t SET a = ?, b = b + ?".
                sb.append("UPDATE " + table + " SET " + setSql);
            } else if (queryType == QueryType.Insert) {
                StringBuilder sql1 = new StringBuilder();
                for (String name : columnNames) {
                    if (sql1.length() != 0) {
                        sql1.append(", ");
                    }
                    sql1.append("?");
                }
                String columnNamesSql = StringUtils.join(columnNames, ", ");
                // With no columns the insert uses DEFAULT VALUES, so every column takes its
                // default.
                if (columnNames.size() != 0) {
                    sb.append("INSERT INTO " + table + "(" + columnNamesSql + ") VALUES(" + sql1 + ")");
                } else {
                    sb.append("INSERT INTO " + table + " DEFAULT VALUES");
                }
            } else if (queryType == QueryType.Select) {
                if (subQuery != null) {
                    sb.append("SELECT " + selectColumns + " FROM (" + subQuery.buildSql() + ")");
                } else {
                    sb.append("SELECT " + selectColumns + " FROM " + columns);
                }
                // The alias is written whenever it is set, right after the FROM source.
                if (subQueryAlias != null) {
                    sb.append(" as " + subQueryAlias);
                }
                if (joinQuery != null) {
                    // joinAlias and the joinOn text are written exactly as given.
                    sb.append(" INNER JOIN (" + joinQuery.buildSql() + ") as " + joinAlias + " ON " + joinCondition);
                }
            } else {
                // Reached when no statement type was chosen and no raw SQL was set.
                throw new RuntimeException("Query type is unknown.");
            }
            if (whereClause.length() != 0) {
                sb.append(" WHERE " + whereClause);
            }
            if (groupByColumns != null) {
                sb.append(" GROUP BY ");
                sb.append(StringUtils.join(groupByColumns, ", "));
            }
            if (orderByColumns != null) {
                sb.append(" ORDER BY ");
                sb.append(StringUtils.join(orderByColumns, ", "));
            }
            if (limit != null) {
                sb.append(" LIMIT ");
                sb.append(limit);
            }
            if (offset != null) {
                sb.append(" OFFSET ");
                sb.append(offset);
            }

            sql = sb.toString();
        }
        return sql;
    }

    /**
     * The table goes into the FROM list, which DELETE writes after "DELETE FROM".
     */
    public QueryBuilder deleteFrom(String tableName) {
        queryType = QueryType.Delete;
        return addColumnAs(tableName, null);
    }

    public String getTable() {
        return table;
    }

    public QueryBuilder asDelete() {
        queryType = QueryType.Delete;
        return this;
    }

    public QueryBuilder update(String tableName) {
        queryType = QueryType.Update;
        table = tableName;
        return this;
    }

    public QueryBuilder insertInto(String tableName) {
        queryType = QueryType.Insert;
        table = tableName;
        return this;
    }

    /**
     * The args are copied into an Object array, so each converted value, string or not, is passed
     * as it is.
     */
    public void execute() {
        String sql = buildSql();
        List<String> args2 = CommonHelpers.cast(collectArgs());
        int size2 = args2.size();
        Object[] args3 = new Object[size2];
        for (int i2 = 0; i2 < size2; i2++) {
            args3[i2] = args2.get(i2);
        }
        database.execute(sql, args3);
    }

    public QueryBuilder asUpdate() {
        queryType = QueryType.Update;
        return this;
    }

    /**
     * The name is wrapped in square brackets, so t gives "DROP TABLE [t]".
     */
    public QueryBuilder dropTableSql(String tableName) {
        return setRawSql("DROP TABLE [" + tableName + "]");
    }

    public QueryBuilder asInsert() {
        queryType = QueryType.Insert;
        return this;
    }

    /**
     * Runs at once, with any args this builder has collected.
     */
    public void dropTable(String tableName) {
        dropTableSql(tableName).execute();
    }

    /**
     * Overwrites this builder's select list with COUNT(*), and the change stays for later calls.
     */
    public QueryBuilder selectCount() {
        return select("COUNT(*)");
    }

    /**
     * Only separators appended after this call change: conditions a, b, then setConjunction("OR"),
     * then c give "a = ? AND b = ? OR c = ?".
     */
    public QueryBuilder setConjunction(String value) {
        whereSeparator = " " + value + " ";
        return this;
    }

    /**
     * Switches this builder to COUNT(*) before running, so its earlier select list is lost.
     */
    public int count() {
        return selectCount().readOne(Readers.INTEGER);
    }

    /**
     * Runs the same COUNT(*) query as count and is true for any non-zero count.
     */
    public boolean exists() {
        return selectCount().readOne(Readers.INTEGER) != 0;
    }

    public boolean hasRows() {
        // Like count, this rewrites the select list to COUNT(*).
        return count() != 0;
    }

    // The code calls the steps above under other names too; each of these is one of them.

    public QueryBuilder from(String table) {
        return addColumn(table);
    }

    public QueryBuilder from(String table, String alias) {
        return addColumnAs(table, alias);
    }

    public QueryBuilder fromAs(String table, String alias) {
        return addColumnAs(table, alias);
    }

    public QueryBuilder addTable(String table) {
        return addColumn(table);
    }

    public QueryBuilder table(String table, String alias) {
        return addColumnAs(table, alias);
    }

    public QueryBuilder table(String tableName) {
        return setTable(tableName);
    }

    public QueryBuilder from(QueryBuilder subQuery) {
        return fromSubQuery(subQuery);
    }

    /**
     * After fromSub, a second query is joined to the first (its ON condition by joinOn).
     */
    public QueryBuilder from(QueryBuilder subQuery, String alias) {
        // The first builder given becomes the FROM subquery; any later one becomes the join,
        // replacing an earlier join.
        return this.subQuery != null ? innerJoin(subQuery, alias) : fromSubQueryAs(subQuery, alias);
    }

    public QueryBuilder fromSub(QueryBuilder subQuery, String alias) {
        return fromSubQueryAs(subQuery, alias);
    }

    public QueryBuilder column(String columns) {
        return select(columns);
    }

    public QueryBuilder columns(String... columns) {
        return select(columns);
    }

    public QueryBuilder columnList(String columns) {
        return select(columns);
    }


    /**
     * A value for the row being updated or inserted. With no statement chosen yet it is an
     * update.
     */
    public QueryBuilder set(String column, Object value) {
        if (queryType == QueryType.Unknown) {
            queryType = QueryType.Update;
        }
        return setColumn(column, value);
    }

    public QueryBuilder put(String column, Object value) {
        return set(column, value);
    }

    public QueryBuilder value(String column, Object value) {
        return set(column, value);
    }

    /**
     * A clause with its own "?" mark takes the value as its arg; otherwise the first argument is a
     * column that must equal the value.
     */
    public QueryBuilder where(String column, Object value) {
        return column.indexOf('?') >= 0 ? whereGroup(column, value) : whereEquals(column, value);
    }

    public QueryBuilder whereEq(String column, Object value) {
        return whereEquals(column, value);
    }

    public QueryBuilder filter(String column, Object value) {
        return whereEquals(column, value);
    }

    /**
     * whereId(7) adds "id = ?" with the arg "7".
     */
    public QueryBuilder whereId(int id) {
        return whereEquals("id", id);
    }

    public QueryBuilder where(String sql, Object... args) {
        return whereGroup(sql, args);
    }

    public QueryBuilder whereSql(String sql, Object... args) {
        return whereGroup(sql, args);
    }

    public QueryBuilder whereRaw(String sql, Object... args) {
        return whereGroup(sql, args);
    }

    public QueryBuilder where(String column, Collection<String> values) {
        return whereIn(column, values);
    }

    public QueryBuilder whereInList(String column, Collection<String> values) {
        return whereIn(column, values);
    }

    public QueryBuilder where(String column, String[] values) {
        return whereIn(column, values);
    }

    public QueryBuilder whereInArray(String column, String[] values) {
        return whereIn(column, values);
    }

    public QueryBuilder where(String column, QueryBuilder subQuery) {
        return whereInSubQuery(column, subQuery);
    }

    public QueryBuilder whereInQuery(String column, QueryBuilder subQuery) {
        return whereInSubQuery(column, subQuery);
    }

    public QueryBuilder limit(int limit) {
        return setLimit(limit);
    }

    public QueryBuilder sql(String rawSql) {
        return setRawSql(rawSql);
    }

    public QueryBuilder delete() {
        return asDelete();
    }

    public QueryBuilder delete(String tableName) {
        return deleteFrom(tableName);
    }

    public QueryBuilder insert() {
        return asInsert();
    }

    public QueryBuilder insert(String tableName) {
        return insertInto(tableName);
    }

    public QueryBuilder into(String tableName) {
        return insertInto(tableName);
    }

    /**
     * Delegates to deleteFrom, so the statement becomes a DELETE on that table.
     */
    public QueryBuilder modify(String tableName) {
        return deleteFrom(tableName);
    }

    public void drop(String tableName) {
        dropTable(tableName);
    }

    public String toSql() {
        return buildSql();
    }

    public <T> List<T> list() {
        return toList();
    }

    public <T> List<T> selectList() {
        return toList();
    }

    public <T> List<T> readList() {
        return toList();
    }

    public <T> List<T> list(CursorReader<T> reader) {
        return toList(reader);
    }

    public <T> List<T> readAll(CursorReader<T> reader) {
        return toList(reader);
    }

    public <T> List<T> readList(CursorReader<T> reader) {
        return toList(reader);
    }

    public <T> List<T> readValues(CursorReader<T> reader) {
        return toList(reader);
    }

    public <T> List<T> toValueList(CursorReader<T> reader) {
        return toList(reader);
    }

    public <T> HashSet<T> readSet(CursorReader<T> reader) {
        return toSet(reader);
    }

    public <T> T selectOne() {
        return first();
    }

    public <T> T first(CursorReader<T> reader) {
        return readOne(reader);
    }

    public <T> T read(CursorReader<T> reader) {
        return readOne(reader);
    }

    public <T> T readValue(CursorReader<T> reader) {
        return readOne(reader);
    }

    public <T> T readFirst(CursorReader<T> reader) {
        return readOne(reader);
    }

    public <T> T readScalar(CursorReader<T> reader) {
        return readOne(reader);
    }

    public Integer readInt() {
        return scalarInt();
    }

    /**
     * The selected value of the first row, read as a number; the select is kept as it is.
     */
    public Integer countValue() {
        return readOne(Readers.INTEGER);
    }

    public <T> void forEach(CursorReader<T> reader) {
        drain(reader);
    }

    public <T> void readEach(CursorReader<T> reader) {
        drain(reader);
    }

    /**
     * Only adds the table to the FROM list; the statement type and columns still come from select.
     */
    public QueryBuilder selectFrom(String table) {
        return addColumn(table);
    }

    public QueryBuilder offset(int offset) {
        return setOffset(offset);
    }

    /**
     * The given word becomes the separator, so or("OR") joins later conditions with " OR ".
     */
    public QueryBuilder or(String conjunction) {
        return setConjunction(conjunction);
    }

    public QueryBuilder fromRaw(String rawSql, String... args) {
        return rawQuery(rawSql, args);
    }

    /**
     * Only stores the SQL; the statement runs when execute() is called.
     */
    public QueryBuilder execute(String rawSql) {
        return setRawSql(rawSql);
    }

    public QueryBuilder whereBlob(String column, byte[] value) {
        return whereEquals(column, value);
    }

    public QueryBuilder whereIn(String column, QueryBuilder subQuery) {
        return whereInSubQuery(column, subQuery);
    }

    public <T> List<T> selectAll() {
        return toList();
    }

    public <T> T single() {
        return first();
    }

    public <T> T readOne() {
        return first();
    }

    public Integer readInteger() {
        return scalarInt();
    }

    public <T> List<T> readRows(CursorReader<T> reader) {
        return toList(reader);
    }

    public <T> List<T> listAs(CursorReader<T> reader) {
        return toList(reader);
    }

    public <T> T selectFirst(CursorReader<T> reader) {
        return readOne(reader);
    }

    public <T> T selectInteger(CursorReader<T> reader) {
        return readOne(reader);
    }

    public <T> T query(CursorReader<T> reader) {
        return readOne(reader);
    }

    public <T> T[] readAs(Class<T> clazz, CursorReader<T> reader) {
        return toArray(clazz, reader);
    }

    /**
     * Args for "?" marks the caller wrote into a clause itself; they follow the where args.
     */
    public QueryBuilder addArgs(String... args) {
        whereArgs.addAll(Arrays.asList(args));
        return this;
    }

    /**
     * The selected columns, as select was given them.
     */
    public String[] getColumns() {
        // Splits on commas with any surrounding spaces, so "a , b" gives ["a", "b"]; with no
        // select list it returns an empty array.
        return selectColumns == null ? new String[0] : selectColumns.split("\\s*,\\s*");
    }
}
