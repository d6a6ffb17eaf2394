/*
 * Compares two collections by a string key per item. matchWith indexes both sides into key maps,
 * splits items into left-only and right-only, and collects the keys found on both sides. It then
 * tests each shared pair with an equality predicate to list the keys that differ. The match
 * overloads plug in equalityMatcher as the default predicate, while removeMatching pairs items
 * directly by a predicate and uses no keys.
 */
package com.elmelia.sync;

import static com.jalnetor.commons.utils.CommonHelpers.equalsNullable;

import com.elmelia.BiPredicate;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ItemMatcher {

	public static final KeyFunc<String> identityKey = new KeyFunc<String>() {
			@Override
			public String keyOf(String item) {
				return item;
			}
	};
	
	public static <T> MatchResult<T, T> match(Iterable<T> left, Iterable<T> right, KeyFunc<T> key) throws Exception {
		return matchWithPredicate(left, right, key, equalityMatcher());
	}

	public static <L, R> MatchResult<L, R> match(Iterable<L> left, Iterable<R> right, KeyFunc<L> lKey, KeyFunc<R> rKey) throws Exception {
		return matchWith(left, right, lKey, rKey, equalityMatcher());
	}	
	
	/**
	 * With duplicate keys the maps keep only the last item per key, yet the loops walk every item,
	 * so left [a, a, b] against right [b] gives leftOnly [a, a] and commonKeySet {b}.
	 */
	public static <L, R> MatchResult<L, R> matchWith(Iterable<L> left,
			Iterable<R> right, KeyFunc<L> lKey, KeyFunc<R> rKey,
					BiPredicate<L, R> equality) throws Exception {
		MatchResult<L, R> result = new MatchResult<>();
		result.leftMap = indexByKey(left, lKey);
		result.rightMap = indexByKey(right, rKey);
		
		for (L item : left) {
			String k = lKey.keyOf(item);
			if (!result.rightMap.containsKey(k)) {
				result.leftOnly.add(item);
			} else {
				result.commonKeySet.add(k);
			}
		}
		
		for (R item : right) {
			String k = rKey.keyOf(item);
			if (!result.leftMap.containsKey(k)) {
				result.rightOnly.add(item);
			} 
		}
		
		// Only the last-indexed item per key on each side is compared, since both come from the
		// maps.
		for (String k : result.commonKeySet) {
			L l = result.leftMap.get(k);
			R r = result.rightMap.get(k);
			if (!equality.test(l, r)) {
				result.differingKeys.add(k);
			}
		}
		
		return result;
	}	
		
	public static <T> MatchResult<T, T> matchWithPredicate(Iterable<T> left,
			Iterable<T> right, KeyFunc<T> key,
					BiPredicate<T, T> equality) throws Exception {
		return matchWith(left, right, key, key, equality);
	}

	/**
	 * Each left item cancels at most one right item: the first one in right's order that the
	 * predicate accepts. Left [1, 1] against right [1] leaves leftRest [1] and rightRest []. The
	 * cost is left size times right size.
	 */
	public static <T> Leftovers<T> removeMatching(Collection<T> left, Collection<T> right, BiPredicate<T, T> equality) throws Exception {
		Leftovers<T> result = new Leftovers<>();

		// Working on copies leaves the caller's collections unchanged and lets both iterators
		// remove in place.
		List<T> leftRest = new LinkedList<T>(left);
		List<T> rightRest = new LinkedList<T>(right);
		
		Iterator<T> leftIt = leftRest.iterator();
		while (leftIt.hasNext()) {
			T tl = leftIt.next();
			Iterator<T> rightIt = rightRest.iterator();
			while (rightIt.hasNext()) {
				if (equality.test(tl, rightIt.next())) {
					leftIt.remove();
					rightIt.remove();
					break;
				}
			}
		}
	
		result.leftRest = leftRest;
		result.rightRest = rightRest;		
		
		return result;
	}		
	
	private static <A, B>
	BiPredicate<A, B> equalityMatcher() {
		return new BiPredicate<A, B>() {

			@Override
			public boolean test(A a, B b) {
				return equalsNullable(a, b);
			}};
	}	
	
    public static <T> HashMap<String, T> indexByKey(
				Iterable<T> items, KeyFunc<T> key) {
		HashMap<String, T> map = new HashMap<>();
		for (T item: items) {
			map.put(key.keyOf(item), item);
		}
		return map;
	}
	
}
