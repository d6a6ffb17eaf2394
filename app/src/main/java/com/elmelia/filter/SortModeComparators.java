/*
 * Orders search hits in memory and adds sort-dependent fragments to a query. sort chains the
 * comparator chosen by SortOptions.column (1 to 7) with a final newest-date-first comparator, and
 * uses only the date comparator when the options are null. isPrimaryMode picks the direction for
 * each column. applySearch builds SearchHeaders from a folder and message ids, and
 * applySearchHeaders passes the fragment for the chosen column to a helper that calls one of two
 * AppHelper methods depending on isPrimaryMode, then applies the message ids.
 */
package com.elmelia.filter;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.CompareUtils;
import com.elmelia.Mapper;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.database.QueryBuilder;
import com.elmelia.helpers.AppHelper;
import com.elmelia.search.SearchHit;

import java.util.Comparator;
import java.util.List;

public class SortModeComparators {
	/**
	 * Unboxes the mapped Boolean, so a null value throws NullPointerException. TrueToFalse uses
	 * the reversed comparison and FalseToTrue the plain one. Any other order, including null,
	 * throws UnexpectedException on the first comparison rather than when the comparator is built.
	 */
	private static Comparator<SearchHit> comparatorForOrder(final SortOrder order, final Mapper<SearchHit, Boolean> mapper) {
		return new Comparator<SearchHit>() {
			@Override
			public int compare(SearchHit left, SearchHit right) {
				boolean leftValue = mapper.get(left).booleanValue();
				boolean rightValue = mapper.get(right).booleanValue();
				if (order == SortOrder.TrueToFalse) {
					return CompareUtils.compareReversed(leftValue, rightValue);
				}
				if (order == SortOrder.FalseToTrue) {
					return CompareUtils.compare(leftValue, rightValue);
				}
				throw new UnexpectedException(order);
			}
		};
	}

	/**
	 * Turns the column number into a comparator, and any number outside 1 to 7 throws at once. In
	 * primary mode, dates compare reversed and strings compare plainly. Each boolean column has
	 * its own direction per mode.
	 */
	private static Comparator<SearchHit> comparatorForMode(final SortOptions sort) {
		switch (sort.column) {
		case 1: // date
			return new Comparator<SearchHit>() {
				@Override
				public int compare(SearchHit left, SearchHit right) {
					if (sort.isPrimaryMode) {
						return CompareUtils.compareDatesReversed(left.details.date, right.details.date);
					} else {
						return CompareUtils.compareDates(left.details.date, right.details.date);
					}
				}
			};
		case 2: // subject
			return comparatorForStrings(sort, new Mapper<SearchHit, String>() {
				@Override
				public String get(SearchHit key) {
					return key.subject;
				}
			});
		case 3: { // flagged
			Mapper<SearchHit, Boolean> m = new Mapper<SearchHit, Boolean>() {
				@Override
				public Boolean get(SearchHit key) {
					return key.details.starred;
				}
			};
			// Primary mode uses TrueToFalse on the starred value.
			return sort.isPrimaryMode ? comparatorForOrder(SortOrder.TrueToFalse, m) : comparatorForOrder(SortOrder.FalseToTrue, m);
		}
		case 4: { // seen
			Mapper<SearchHit, Boolean> m = new Mapper<SearchHit, Boolean>() {
				@Override
				public Boolean get(SearchHit key) {
					return key.details.unread;
				}
			};
			// The unread value is mapped here, and primary mode uses FalseToTrue, the opposite of
			// the flagged case.
			return sort.isPrimaryMode ? comparatorForOrder(SortOrder.FalseToTrue, m) : comparatorForOrder(SortOrder.TrueToFalse, m);
		}
		case 5: { // with attachments
			Mapper<SearchHit, Boolean> m = new Mapper<SearchHit, Boolean>() {
				@Override
				public Boolean get(SearchHit key) {
					// This column compares the answered value of each hit.
					return key.details.answered;
				}

			};
			return sort.isPrimaryMode ? comparatorForOrder(SortOrder.TrueToFalse, m) : comparatorForOrder(SortOrder.FalseToTrue, m);
		}
		case 6: // sender
			return comparatorForStrings(sort, new Mapper<SearchHit, String>() {
				@Override
				public String get(SearchHit h) {
					return CommonHelpers.identity(h.from);
				}
			});
		case 7: // recipient
			return comparatorForStrings(sort, new Mapper<SearchHit, String>() {
				@Override
				public String get(SearchHit h) {
					return CommonHelpers.identity(h.to);
				}
			});
		default:
			throw new RuntimeException("Unexpected sort mode: " + sort.column);
		}
	}

	/**
	 * The Mapper is called for each comparison, so its values are computed again each time rather
	 * than cached.
	 */
	private static Comparator<SearchHit> comparatorForStrings(final SortOptions sort, final Mapper<SearchHit, String> mapper) {
		return new Comparator<SearchHit>() {
			@Override
			public int compare(SearchHit left, SearchHit right) {
				String leftValue = mapper.get(left);
				String rightValue = mapper.get(right);
				if (sort.isPrimaryMode) {
					return CompareUtils.compare(leftValue, rightValue);
				} else {
					return CompareUtils.compareReversed(leftValue, rightValue);
				}
			}
		};
	}

	/**
	 * The date comparator is always appended last, so it only decides between hits the column
	 * comparator finds equal. For example, two hits with the same subject come out newest first.
	 */
	public static void sort(SortOptions sort, List<SearchHit> items) {
		List<Comparator<SearchHit>> grains = CommonHelpers.newArrayList();
		if (sort != null) {
			grains.add(comparatorForMode(sort));
		}
		grains.add(new Comparator<SearchHit>() {
			@Override
			public int compare(SearchHit left, SearchHit right) {
				return CompareUtils.compareDatesReversed(left.details.date, right.details.date);
			}
		});
		CommonHelpers.sortList(items, CompareUtils.chain(grains));
	}

	/**
	 * Column 1 uses the message ids as its fragment, column 2 uses the subject fragment through
	 * applyAddress, and columns 3 to 7 use flagged, seen, hasAttachment, from and to.
	 */
	public static void applySearchHeaders(QueryBuilder q, SortOptions sort, SearchHeaders s) {
		if (sort == null) {
			AppHelper.executeSqlAll(q, s.messageIds);
		} else {
			switch (sort.column) {
			case 1:
				applyFlagList(q, sort, s.messageIds);
				break;
			case 2:
				applyAddress(q, sort, s.subject);
				break;
			case 3:
				applyFlagged(q, sort, s.flagged);
				break;
			case 4:
				applyRead(q, sort, s.seen);
				break;
			case 5:
				applyBoolean(q, sort, s.hasAttachment);
				break;
			case 6:
				applyAddress(q, sort, s.from);
				break;
			case 7:
				applyAddress(q, sort, s.to);
				break;
			default:
				throw new RuntimeException("Unexpected sort mode: " + sort.column);
			}

			// Runs after the column fragment for every recognised column. An unknown column throws
			// first, so the ids are never applied in that case.
			AppHelper.executeSqlAll(q, s.messageIds);
		}
	}

	/**
	 * Primary mode calls executeSql and the other mode calls removeOne with the same fragment.
	 */
	private static void applyBoolean(QueryBuilder s1, SortOptions sort, String flaggedSql) {
		if (sort.isPrimaryMode) {
			AppHelper.executeSql(s1, flaggedSql);
		} else {
			AppHelper.removeOne(s1, flaggedSql);
		}
	}

	/**
	 * Every column fragment is formatBracketed(folder, name), and the message ids are mapped
	 * through mapEachWithAccount with the same folder.
	 */
	public static void applySearch(QueryBuilder q, SortOptions sort, String folder, String[] messages) {
		SearchHeaders s = new SearchHeaders();
		s.messageIds = AppHelper.mapEachWithAccount(folder, messages);
		s.subject = AppHelper.formatBracketed(folder, "subject");
		s.from = AppHelper.formatBracketed(folder, "from");
		s.to = AppHelper.formatBracketed(folder, "to");
		s.flagged = AppHelper.formatBracketed(folder, "flagged");
		s.seen = AppHelper.formatBracketed(folder, "seen");
		s.hasAttachment = AppHelper.formatBracketed(folder, "hasAttachment");
		applySearchHeaders(q, sort, s);
	}

	/**
	 * Varargs form of the same switch, used with the whole message-id array.
	 */
	private static void applyFlagList(QueryBuilder q, SortOptions sort, String... items) {
		if (sort.isPrimaryMode) {
			AppHelper.executeSqlAll(q, items);
		} else {
			AppHelper.removeAll(q, items);
		}
	}

	/**
	 * Reversed against applyFlagged: primary mode calls removeOne, and the other mode calls
	 * executeSql.
	 */
	private static void applyRead(QueryBuilder q, SortOptions sort, String items) {
		if (sort.isPrimaryMode) {
			AppHelper.removeOne(q, items);
		} else {
			AppHelper.executeSql(q, items);
		}
	}

	private static void applyFlagged(QueryBuilder q, SortOptions sort, String items) {
		if (sort.isPrimaryMode) {
			AppHelper.executeSql(q, items);
		} else {
			AppHelper.removeOne(q, items);
		}
	}

	/**
	 * Primary mode calls deleteByKey and the other mode calls executeSql. The sender, subject and
	 * recipient columns all come through here.
	 */
	private static void applyAddress(QueryBuilder q, SortOptions sort, String sender) {
		if (sort.isPrimaryMode) {
			AppHelper.deleteByKey(q, sender);
		} else {
			AppHelper.executeSql(q, sender);
		}
	}

}
