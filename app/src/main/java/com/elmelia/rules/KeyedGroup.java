package com.elmelia.rules;

import java.util.ArrayList;
import java.util.List;

/*
 * Items that share one key.
 */
public class KeyedGroup<T> {
	/**
	 * createGroup replaces this list with the grouped list.
	 */
	public List<T> items = new ArrayList<T>();
	public String key;
}
