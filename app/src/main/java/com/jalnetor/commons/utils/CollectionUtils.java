/*
 * Static helpers for building, copying, filtering and converting lists, arrays, sets and maps,
 * plus a few for latches, files, views and a text fingerprint. Most return a new collection and
 * leave the input as it was; replace, addAll and clear change the collection passed in. Many treat
 * a null input as empty, while groupBy, union, toStringList, map and addAll iterate it directly
 * and need it non-null. Several methods are second names that forward to select or to helpers
 * inherited from CommonUtils, so each behavior is written once.
 */
package com.jalnetor.commons.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.sync.KeyFunc;
import com.jalnetor.commons.LockedMap;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;

import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionUtils extends CommonUtils {
	/**
	 * The entries of the directory; empty when it does not exist or can't be read.
	 */
	public static List<File> listFiles(File dir) {
		// File.listFiles returns null when dir is not a directory or can't be read; copying into
		// an ArrayList gives a list the caller can grow, unlike the fixed-size Arrays.asList view.
		File[] files = dir.listFiles();
		return files == null ? new java.util.ArrayList<File>() : new java.util.ArrayList<File>(Arrays.asList(files));
	}


	public static StackTraceElement[] concat(StackTraceElement[] x, StackTraceElement[] y) {
		// When one side is null the other array itself is returned, not a copy, so the caller
		// shares it.
		if (x == null) {
			return y;
		}
		if (y == null) {
			return x;
		}

		// Example: lengths 2 and 3 give a 5-slot array, with y[0] landing at index 2.
		StackTraceElement[] z = new StackTraceElement[x.length + y.length];
		for (int i = 0; i < x.length; i++) {
			z[i] = x[i];
		}
		for (int i = 0; i < y.length; i++) {
			z[x.length + i] = y[i];
		}
		return z;
	}

	public static <T> T[] toTypedArray(Class<T> clazz, Collection<T> values) {
		return ArrayUtils.toTypedArray(clazz, values);
	}

	public static String[] toStringArray(Collection<String> values) {
		return ArrayUtils.toStringArray(values);
	}

	public static String[] concat(String[] x, String... y) {
		// Unlike the stack-trace overload, an empty array counts as missing too, and the other
		// array is returned as is; both null gives null.
		if (x == null || x.length == 0) {
			return y;
		}

		if (y == null || y.length == 0) {
			return x;
		}

		String[] z = new String[x.length + y.length];
		for (int i = 0; i < x.length; i++) {
			z[i] = x[i];
		}
		for (int i = 0; i < y.length; i++) {
			z[x.length + i] = y[i];
		}
		return z;
	}

	public static <T> void replace(List<T> items, T old, T n) {
		// Only the first element equal to old is replaced; no match leaves the list unchanged, and
		// the list must support set.
		int index = items.indexOf(old);
		if (index != -1) {
			items.set(index, n);
		}
	}

	public static <T> void addAll(Collection<T> items, T[] newItems) {
		// newItems must not be null, and items must accept add.
		for (T newItem : newItems)
			items.add(newItem);
	}

	public static <T> Map<String, List<T>> groupBy(T[] items, KeyFunc<T> f) {
		// Arrays.asList wraps the array without copying it.
		return groupBy(Arrays.asList(items), f);
	}

	public static <T> Map<String, List<T>> groupBy(List<T> items, KeyFunc<T> f) {
		// Groups keep the input order of their items, but the map is a HashMap, so the order of
		// the keys is not defined. A null key works because HashMap accepts it. Example: keys "a",
		// "b", "a" give {"a": [first, third], "b": [second]}.
		Map<String, List<T>> itemsMap = new HashMap<String, List<T>>();
		for (T item : items) {
			String key = f.keyOf(item);
			if (!itemsMap.containsKey(key)) {
				itemsMap.put(key, CommonHelpers.<T> newArrayList());
			}
			itemsMap.get(key).add(item);
		}
		return itemsMap;
	}

	public static <T> Set<T> union(Collection<T>... collections) {
		Set<T> result = CommonHelpers.newHashSet();
		// An item found in several collections appears once in the result; a null collection in
		// the arguments throws.
		for (Collection<T> collection : collections) {
			result.addAll(collection);
		}
		return result;
	}

	public static List<String> toStringList(List<?> items) {
		List<String> result = CommonHelpers.newArrayList();
		for (Object x : items) {
			// A null item throws here, because toString is called on it.
			result.add(x.toString());
		}
		return result;
	}

	public static List<CharSequence> toCharSequenceList(List<String> items) {
		// Copies into a CharSequence list, the type createSpinnerAdapter in MessageViewUtils
		// takes.
		List<CharSequence> result = CommonHelpers.newArrayList();
		for (String x : items) {
			result.add(x);
		}
		return result;
	}

	public static List<String> removeEmpty(List<String> oldList) {
		List<String> newList = CommonHelpers.newArrayList();
		for (String x : oldList) {
			// Keeps only the strings that StringUtils.isNullOrEmpty rejects, in their original
			// order.
			if (!StringUtils.isNullOrEmpty(x)) {
				newList.add(x);
			}
		}
		return newList;
	}

	public static <T> T[] removeNulls(Class<T> clazz, T[] items) {
		if (items == null) {
			return null;
		}

		// The first pass counts the non-null items so the array can be sized exactly. The second
		// pass fills it. Example: {a, null, b} gives count 2 and then {a, b}.
		int count = 0;
		for (T item : items) {
			if (item != null)
				count++;
		}

		@SuppressWarnings("unchecked")
		T[] newItems = (T[]) Array.newInstance(clazz, count);
		int i = 0;
		for (T item : items) {
			if (item != null) {
				newItems[i++] = item;
			}
		}
		return newItems;
	}

	public static <T> List<T> concat(Collection<T>... lists) {
		// Unlike union, order and duplicates are kept.
		List<T> result = CommonHelpers.newArrayList();
		for (Collection<T> list : lists) {
			result.addAll(list);
		}
		return result;
	}

	public static List<File> reverseFiles(List<File> files) {
		List<File> x = CommonHelpers.newArrayList();

		int count = files.size();
		for (int i = 0; i < count; i++) {
			// count - i - 1 walks from the end: with 3 files, i = 0 reads index 2. The input list
			// is left unchanged.
			File file = files.get(count - i - 1);
			x.add(file);
		}

		return x;
	}

	public static HashSet<String> intersect(HashSet<String> source, HashSet<String> array) {
		HashSet<String> x = new HashSet<String>();
		// Walks source and keeps what array also holds, so the cost follows the size of source.
		for (String s1 : source) {
			if (array.contains(s1)) {
				x.add(s1);
			}
		}
		return x;
	}

	public static <T> HashSet<T> toHashSet(T... items) {
		HashSet<T> x;
		// Null varargs gives null, not an empty set, unlike newList.
		if (items == null) {
			x = null;
		} else {
			x = new HashSet<T>();
			for (T item : items)
				x.add(item);
		}
		return x;
	}


	/**
	 * The app's event bus, to which a screen subscribes its listeners.
	 */
	public static EventBus createSubscriber() {
		return ServiceLocator.get(EventBus.class);
	}

	public static <T> Set<T> newSet() {
		return newHashSet();
	}

	public static boolean areEqual(Object a, Object b) {
		return equalsNullable(a, b);
	}

	public static <T> T[] toArray(T... items) {
		// Returns the varargs array itself, which lets a caller build an array inline.
		return items;
	}

	public static <T> T[] asArray(T... items) {
		return items;
	}

	public static boolean isLast(int position, int count) {
		// position is zero-based; with count 0 this is never true for a position of 0 or more.
		return position == count - 1;
	}

	public static <T> List<T> asList(T... items) {
		return asListOrEmpty(items);
	}

	public static <T> List<T> newList(T... items) {
		// Unlike asList, the result is a new list that can grow, and null varargs gives an empty
		// list.
		List<T> r = newArrayList();
		if (items != null) {
			r.addAll(Arrays.asList(items));
		}
		return r;
	}

	public static boolean isEmpty(Collection<?> items) {
		return isNullOrEmpty(items);
	}

	public static boolean isNotEmpty(Collection<?> items) {
		return !isNullOrEmpty(items);
	}

	public static <T> T last(List<T> items) {
		// A null also comes back when the last item is itself null.
		return isNullOrEmpty(items) ? null : items.get(items.size() - 1);
	}

	public static <T> List<T> newArrayList() {
		return new java.util.ArrayList<T>();
	}

	public static <K, V> Map<K, V> newHashMap() {
		return new HashMap<K, V>();
	}

	public static <K, V> Map<K, V> newMap() {
		return new HashMap<K, V>();
	}

	public static <K, V> LockedMap<K, V> newLockedMap() {
		return new LockedMap<K, V>();
	}

	/**
	 * A new list holding the same items.
	 */
	public static <T> List<T> cloneList(List<T> items) {
		// Shallow copy; a null list makes the ArrayList constructor throw.
		return new java.util.ArrayList<T>(items);
	}

	/**
	 * Waits for the latch; an interrupt ends the wait and is kept on the thread.
	 */
	public static void await(java.util.concurrent.CountDownLatch latch) {
		try {
			latch.await();
		} catch (InterruptedException e) {
			// Catching InterruptedException clears the thread's interrupt flag, so it is set again
			// for code further up the stack.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * The first item whose key (as the converter gives it) equals key, or null.
	 */
	public static <T, K> T find(List<T> items, K key, com.elmelia.Converter<T, K> converter) {
		if (items == null)
			return null;
		for (T item : items)
			if (key == null ? converter.convert(item) == null : key.equals(converter.convert(item)))
				return item;
		return null;
	}

	public static long toLong(String value) {
		// Throws NumberFormatException for null or non-numeric text.
		return Long.parseLong(value);
	}

	public static long fileLength(File file) {
		// File.length gives 0 for a file that doesn't exist.
		return file.length();
	}

	public static int indexOf(List<String> values, String value) {
		return values == null ? -1 : values.indexOf(value);
	}

	public static <T> List<T> copy(List<T> items) {
		// The copy is shallow: changing the result leaves items alone, but the elements are
		// shared.
		return items == null ? new java.util.ArrayList<T>() : new java.util.ArrayList<T>(items);
	}

	/**
	 * The converter's value of each item, in order.
	 */
	public static <Obj, Prop> List<Prop> select(Collection<Obj> items, com.elmelia.Converter<Obj, Prop> converter) {
		List<Prop> result = new java.util.ArrayList<Prop>();
		if (items != null)
			for (Obj item : items)
				result.add(converter.convert(item));
		return result;
	}

	public static <T> long sum(Collection<T> items, com.elmelia.Converter<T, Long> converter) {
		long sum = 0;
		if (items != null)
			for (T item : items) {
				// A null value is skipped, not counted as zero. Example: 2, null, 5 sum to 7. An
				// overflow wraps without error.
				Long value = converter.convert(item);
				if (value != null)
					sum += value;
			}
		return sum;
	}

	public static <T> List<T> where(Collection<T> items, com.elmelia.Converter<T, Boolean> converter) {
		// Integer.MAX_VALUE stands for no limit.
		return where(items, converter, Integer.MAX_VALUE);
	}

	/**
	 * The items the converter answers true for, at most limit of them.
	 */
	public static <T> List<T> where(Collection<T> items, com.elmelia.Converter<T, Boolean> converter, int limit) {
		List<T> result = new java.util.ArrayList<T>();
		if (items != null)
			for (T item : items) {
				// Checked before calling the converter, so no item is converted once the limit is
				// reached; a limit of 0 gives an empty list without any calls.
				if (result.size() >= limit)
					break;
				// Boolean.TRUE.equals treats a null answer as false.
				if (Boolean.TRUE.equals(converter.convert(item)))
					result.add(item);
			}
		return result;
	}

	/**
	 * The converter is typed on Base, so one written for a supertype of the items works. Matches
	 * use areEqual, and the first matching index wins.
	 */
	public static <Base, Obj extends Base, Prop> int indexOfProperty(List<Obj> items, Prop value, com.elmelia.Converter<Base, Prop> converter) {
		if (items != null)
			for (int i = 0; i < items.size(); i++)
				if (areEqual(value, converter.convert(items.get(i))))
					return i;
		return -1;
	}

	public static <T> List<T> take(List<T> items, int count) {
		// The subList is copied, so the result doesn't track later changes to items. A count above
		// the size is clamped, and a negative count makes subList throw.
		return isEmptyList(items) ? new java.util.ArrayList<T>() : new java.util.ArrayList<T>(items.subList(0, Math.min(count, items.size())));
	}

	public static <T> boolean isEmptyList(List<T> items) {
		return items == null || items.isEmpty();
	}

	public static <T> boolean isEmptyArray(T[] items) {
		return items == null || items.length == 0;
	}

	public static void clear(List<?> items) {
		if (items != null)
			items.clear();
	}

	public static String safeToString(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	public static void createDirectory(String path) {
		// The boolean from mkdirs is dropped; a directory that already exists causes no error.
		new File(path).mkdirs();
	}

	public static java.util.concurrent.CountDownLatch newLatch() {
		// A count of 1 means a single countDown releases every waiter.
		return new java.util.concurrent.CountDownLatch(1);
	}

	public static boolean isReleased(java.util.concurrent.CountDownLatch latch) {
		return latch.getCount() == 0;
	}

	/**
	 * Whether the latch was released within the timeout; an interrupt ends the wait (false) and is
	 * kept on the thread.
	 */
	public static boolean await(java.util.concurrent.CountDownLatch latch, long timeout, java.util.concurrent.TimeUnit unit) {
		try {
			// false means the timeout ran out before the latch was released.
			return latch.await(timeout, unit);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}

	/**
	 * The converter's value of the first item, or null for an empty list.
	 */
	public static <Obj, Prop> Prop first(List<Obj> items, com.elmelia.Converter<Obj, Prop> converter) {
		// Null also comes back when the converter returns null for the first item.
		return isEmptyList(items) ? null : converter.convert(items.get(0));
	}

	public static <T> T firstOrNull(T[] items) {
		return items == null || items.length == 0 ? null : items[0];
	}

	/**
	 * Null views are skipped.
	 */
	public static void makeClickable(View... views) {
		// A null array of views, rather than a null view, throws here.
		for (View view : views) {
			if (view != null) {
				view.setClickable(true);
			}
		}
	}

	/*
	 * Callers ask for these under the following names too.
	 */

	public static <Obj, Prop> List<Prop> convert(Collection<Obj> items, com.elmelia.Converter<Obj, Prop> converter) {
		return select(items, converter);
	}

	public static <Obj, Prop> List<Prop> transform(Collection<Obj> items, com.elmelia.Converter<Obj, Prop> converter) {
		return select(items, converter);
	}

	public static boolean deleteQuietly(File file) {
		return deleteFile(file);
	}

	public static void gone(View... views) {
		goneAll(views);
	}

	public static void visible(View... views) {
		showAll(views);
	}

	public static boolean hasItems(String[] items) {
		return isNotEmptyArray(items);
	}

	public static View inflateIfNeeded(View view, ViewGroup root, LayoutInflater inflater, int layout) {
		return inflateIfNull(view, root, inflater, layout);
	}

	public static View inflate(View view, ViewGroup root, LayoutInflater inflater, int layout) {
		return inflateIfNull(view, root, inflater, layout);
	}

	public static void pauseSeconds(int seconds) {
		sleepSeconds(seconds);
	}

	public static <TView extends View> TView findActivityView(Activity activity, int id) {
		return findView(activity, id);
	}

	/**
	 * The SHA-1 fingerprint of the text's UTF-8 bytes, as upper-case hex; null gives null.
	 */
	public static String fingerprintOf(String value) {
		if (value == null) {
			return null;
		}
		try {
			byte[] digest = java.security.MessageDigest.getInstance("SHA-1").digest(value.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask keeps the byte unsigned, so -1 becomes 255 and prints "FF". %02X pads
				// to two digits, so the 20-byte SHA-1 digest always yields 40 characters.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// The checked exceptions can't occur in practice, because the Java platform requires
			// SHA-1 and UTF-8, so they are rethrown unchecked.
			throw new RuntimeException(e);
		}
	}
	public static <T> List<T> toList(Collection<? extends T> items) {
		// Accepts a collection of any subtype of T and copies it into a List<T>.
		return items == null ? new ArrayList<T>() : new ArrayList<T>(items);
	}

	public static <T, R> List<R> map(List<T> items, com.elmelia.Converter<T, R> converter) {
		List<R> result = new ArrayList<R>();
		// Unlike select, a null list throws here.
		for (T item : items) {
			result.add(converter.convert(item));
		}
		return result;
	}

	public static boolean equalsOrBothNull(Object a, Object b) {
		// The b == null case is covered by a.equals(null), which gives false for a non-null a.
		return a == null ? b == null : a.equals(b);
	}

	public static <T> T first(T[] items) {
		// Same result as firstOrNull.
		return items == null || items.length == 0 ? null : items[0];
	}
}
