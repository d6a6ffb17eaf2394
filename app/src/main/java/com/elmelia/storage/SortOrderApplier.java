/*
 * Adds ORDER BY clauses to a QueryBuilder from a SortOptions. applySortMode resolves the real
 * column names for a table into a SortOrder, and applySortOrder maps the mode's column number to
 * one column and direction. The message id column always comes last, descending, as the
 * tie-breaker.
 */
package com.elmelia.storage;

import com.elmelia.filter.SortOptions;

import com.elmelia.database.QueryBuilder;
import com.elmelia.parsing.MailUtils;

public class SortOrderApplier {

	private static void orderByFlag(QueryBuilder q, SortOptions mode, String column) {
		if (mode.isPrimaryMode) {
			MailUtils.orderByDesc(q, column);
		} else {
			MailUtils.orderByAsc(q, column);
		}
	}

	private static void orderByFlagReversed(QueryBuilder q, SortOptions mode, String column) {
		if (mode.isPrimaryMode) {
			MailUtils.orderByFlagDesc(q, column);
		} else {
			MailUtils.orderByFlagAsc(q, column);
		}
	}

	/**
	 * The direction is swapped here: the primary mode sorts ascending.
	 */
	private static void orderByFlagInverse(QueryBuilder q, SortOptions mode, String column) {
		if (mode.isPrimaryMode) {
			MailUtils.orderByFlagAsc(q, column);
		} else {
			MailUtils.orderByFlagDesc(q, column);
		}
	}

	private static void orderByFlagAlt(QueryBuilder q, SortOptions mode, String column) {
		if (mode.isPrimaryMode) {
			MailUtils.orderByFlagDesc(q, column);
		} else {
			MailUtils.orderByFlagAsc(q, column);
		}
	}

	private static void orderByText(QueryBuilder q, SortOptions mode, String column) {
		if (mode.isPrimaryMode) {
			MailUtils.orderByTextDesc(q, column);
		} else {
			MailUtils.orderByTextAsc(q, column);
		}
	}

	public static void applySortMode(QueryBuilder q, SortOptions mode, String table, String onColumn) {
		SortOrder order = new SortOrder();

		// The id column is the one the caller names; the other six come from fixed names resolved
		// by MailUtils.getColumn for this table.
		order.idColumn = MailUtils.getColumn(table, onColumn);
		order.subjectColumn = MailUtils.getColumn(table, "subject");
		order.fromColumn = MailUtils.getColumn(table, "searchableFrom");
		order.toColumn = MailUtils.getColumn(table, "searchableTo");
		order.flaggedColumn = MailUtils.getColumn(table, "flagged");
		order.seenColumn = MailUtils.getColumn(table, "seen");
		order.hasAttachmentColumn = MailUtils.getColumn(table, "hasAttachment");

		applySortOrder(q, mode, order);
	}

	public static void applySortOrder(QueryBuilder q, SortOptions mode, SortOrder order) {
		// With no sort mode, rows are ordered only by id, descending.
		if (mode == null) {
			MailUtils.orderByDesc(q, order.idColumn);
		} else {
			// Example: column 2 with isPrimaryMode true gives subject in descending text order,
			// then id descending. Column 4 with the same flag sorts seen ascending, because it
			// uses the inverse helper.
			switch (mode.column) {
			case 1:
				orderByFlag(q, mode, order.idColumn);
				break;
			case 2:
				orderByText(q, mode, order.subjectColumn);
				break;
			case 3:
				orderByFlagAlt(q, mode, order.flaggedColumn);
				break;
			case 4:
				orderByFlagInverse(q, mode, order.seenColumn);
				break;
			case 5:
				orderByFlagReversed(q, mode, order.hasAttachmentColumn);
				break;
			case 6:
				orderByText(q, mode, order.fromColumn);
				break;
			case 7:
				orderByText(q, mode, order.toColumn);
				break;
			default:
				// Any number outside 1 to 7 throws, so a stored column value must stay in that
				// range.
				throw new RuntimeException("Unexpected sort mode: " + mode.column);
			}
			// Appended after every chosen order so rows equal on the sort column still come out in
			// a fixed order.
			MailUtils.orderByDesc(q, order.idColumn);
		}
	}
}
