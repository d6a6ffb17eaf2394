/*
 * For each item, computes one entry per mapper that shows whether that mapper's value sets the
 * item apart from the other items it still agreed with. The set of matching items narrows as the
 * mappers are applied in order.
 */
package com.elmelia;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.List;
import java.util.Map;

public class ListComparer {
	private static <K, V> void store(K folder, Map<K, V> map, V table) {
		map.put(folder, table);
	}

	private static <K, V> V lookup(K folder, Map<K, V> map) {
		return map.get(folder);
	}

	// For every mapper, each item gets its own value if it differs from one of the items
	// still matching it so far, otherwise null.
	public static <C> Map<C, List<Object>> computeMatches(List<C> items, List<Mapper<C, Object>> mappers) {
		Map<C, List<C>> matches = CommonHelpers.newHashMap();
		Map<C, List<Object>> results = CommonHelpers.newHashMap();
		for (C item : items) {
			store(item, matches, CommonHelpers.<C>newArrayList());
			store(item, results, CommonHelpers.<Object>newArrayList());
		}
		for (C a : items) {
			for (C b : items) {
				if (a != b) {
					lookup(a, matches).add(b);
				}
			}
		}
		for (Mapper<C, Object> m : mappers) {
			for (C item : items) {
				// The list is copied before iterating because mismatching items are removed from
				// the live list inside the loop.
				List<C> a = CommonHelpers.copyToList(matches.get(item));
				Object v = m.get(item);
				boolean mismatch = false;
				for (C b : a) {
					Object bv = m.get(b);
					if (!CommonHelpers.equalsNullable(v, bv)) {
						lookup(item, matches).remove(b);
						mismatch = true;
					}
				}
				// Example: items A and B with first-mapper values 1 and 2 drop each other and
				// record 1 and 2. With no matches left, every later mapper records null for both.
				if (mismatch) {
					lookup(item, results).add(v);
				} else {
					lookup(item, results).add(null);
				}
			}
		}
		return results;
	}
}
