/*
 * Builds the text of an Exchange SQL query through chainable calls that append to four builders,
 * one per clause; build then assembles them. Columns and sources are quoted and comma-joined,
 * conditions are joined with AND, and sort keys with commas. Values given to whereEquals,
 * whereLess and whereGreater go in as written, so callers pass literals from toStringLiteral or
 * toDateTimeLiteral. None of these methods doubles single quotes; callers such as
 * findHrefsBySubject do that first.
 */
package com.elmelia.exchange.dav;

import com.jalnetor.commons.utils.DateUtils;

import java.util.Date;

public class SearchQuery {
	private StringBuilder select = new StringBuilder();

	private StringBuilder from = new StringBuilder();

	private StringBuilder where = new StringBuilder();

	private StringBuilder orderBy = new StringBuilder();

	private SearchQuery appendColumn(StringBuilder sb, String name) {
		if (sb.length() != 0) {
			sb.append(", ");
		}
		sb.append(name);
		return this;
	}

	public SearchQuery addColumn(String name) {
		return appendColumn(select, String.format("\"%s\"", name));
	}

	public SearchQuery from(String uri) {
		return appendColumn(from, String.format("\"%s\"", uri));
	}

	/**
	 * Adds scope('deep traversal of "url"'), which covers url and the folders below it.
	 */
	public SearchQuery fromDeepScope(String url) {
		return appendColumn(from, String.format(
				"scope('deep traversal of \"%s\"')", url));
	}

	private SearchQuery appendCondition(StringBuilder sb, String condition) {
		if (sb.length() != 0) {
			sb.append(" AND ");
		}
		sb.append(condition);
		return this;
	}

	/**
	 * With no source yet, from("") is added for good, so later builds keep it;
	 * addColumn("DAV:href") plus orderAsc("DAV:creationdate") builds SELECT "DAV:href" FROM ""
	 * ORDER BY "DAV:creationdate" ASC.
	 */
	public String build() {
		if (from.length() == 0) {
			from("");
		}
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("SELECT %s FROM %s", new Object[] { select,
				from }));
		if (where.length() != 0) {
			sb.append(String.format(" WHERE %s", new Object[] { where }));
		}
		if (orderBy.length() != 0) {
			sb.append(String.format(" ORDER BY %s", new Object[] { orderBy }));
		}
		return sb.toString();
	}

	public SearchQuery whereEquals(String fieldName, String value) {
		return appendCondition(where, String.format("\"%s\" = %s", fieldName,
				value));
	}

	public SearchQuery whereLess(String fieldName, String value) {
		return appendCondition(where, String.format("\"%s\" < %s", fieldName,
				value));
	}

	public SearchQuery whereGreater(String fieldName, String value) {
		return appendCondition(where, String.format("\"%s\" > %s", fieldName,
				value));
	}

	/**
	 * Wraps value in single quotes, so any LIKE wildcard such as % must already be in value.
	 */
	public SearchQuery whereLike(String fieldName, String value) {
		return appendCondition(where, String.format("\"%s\" LIKE '%s'", fieldName,
				value));
	}

	public SearchQuery whereRaw(String rawCondition) {
		return appendCondition(where, rawCondition);
	}

	private SearchQuery appendSortKey(StringBuilder sb, String key) {
		if (sb.length() != 0) {
			sb.append(", ");
		}
		sb.append(key);
		return this;
	}

	public SearchQuery orderDesc(String fieldName) {
		return appendSortKey(orderBy, String.format("\"%s\" DESC", fieldName));
	}

	public SearchQuery orderAsc(String fieldName) {
		return appendSortKey(orderBy, String.format("\"%s\" ASC", fieldName));
	}

	public static String toDateTimeLiteral(Date date) {
		return String.format("CAST(\"%s\" as 'dateTime')",
				DateUtils.DateTimeTZ.format(date));
	}

	public static String toStringLiteral(String value) {
		return String.format("'%s'", value);
	}
}
