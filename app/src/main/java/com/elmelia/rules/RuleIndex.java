/*
 * Mutable holder: item lists keyed by string, a list of strings named order, and a loaded flag.
 */
package com.elmelia.rules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RuleIndex<T> {

	public boolean loaded = false;

	public HashMap<String, List<T>> itemsByKey = new HashMap<String, List<T>>();

	public List<String> order = new ArrayList<String>();

}
