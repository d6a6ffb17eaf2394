/*
 * Works out, for each item, which converter outputs are needed to tell it apart from the other
 * items. Every item starts out conflicting with all the others. Each converter, in list order,
 * drops the conflicts whose converted value differs, so later converters only see what earlier
 * ones left.
 */
package com.elmelia;

import com.jalnetor.commons.utils.CollectionUtils;

import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class ConflictGrouper {

	// For every converter, records the item's converted value when it tells the item
	// apart from some of its remaining conflicting items, otherwise null.
	public static <C> Map<C, List<Object>> groupByConflicts(List<C> items, List<Converter<C, Object>> converters) {
		Map<C, List<C>> conflicts = CollectionUtils.newHashMap();
		Map<C, List<Object>> result = CollectionUtils.newHashMap();

		for (C item : items) {
			conflicts.put(item, CollectionUtils.newArrayList());
			result.put(item, CollectionUtils.newArrayList());
		}

		for (C item : items) {
			for (C x : items) {
				// Only the item itself is skipped, by identity, so an equal but distinct object
				// still counts as a conflict.
				if (item == x) {
					continue;
				}
				conflicts.get(item).add(x);
			}
		}

		for (Converter<C, Object> converter : converters) {
			for (C item : items) {
				// A copy is iterated because matching entries are removed from the live conflict
				// list inside the loop.
				List<C> current = CollectionUtils.copy(conflicts.get(item));
				Object con = converter.convert(item);
				boolean removed = false;
				for (C con2 : current) {
					if (!CollectionUtils.areEqual(con, converter.convert(con2))) {
						conflicts.get(item).remove(con2);
						removed = true;
					}
				}
				// An item whose conflicts were already emptied by earlier converters gets null
				// here, because nothing is left to remove.
				if (removed) {
					result.get(item).add(con);
				} else {
					result.get(item).add(null);
				}
			}
		}

		return result;
	}
}
