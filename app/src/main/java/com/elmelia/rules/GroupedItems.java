/*
 * Mutable holder that maps string keys to item lists, with a separate key list and a dirty flag.
 */
package com.elmelia.rules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupedItems<T> {
	public boolean isDirty;

	public HashMap<String, List<T>> itemsByKey = new HashMap<String, List<T>>();

	public List<String> keys = new ArrayList<String>();
}
