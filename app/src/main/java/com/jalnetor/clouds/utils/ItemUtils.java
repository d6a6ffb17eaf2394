package com.jalnetor.clouds.utils;

import com.jalnetor.clouds.model2.CloudItem;

import java.util.List;

/**
 * Lookups in a folder's items.
 */
public class ItemUtils {

	/**
	 * The first item of that name, or null.
	 */
	public static CloudItem findByName(List<CloudItem> items, String name) {
		for (CloudItem item : items)
			if (item.getName().equals(name))
				return item;
		return null;
	}
}
