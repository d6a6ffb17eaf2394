/*
 * Groups Exchange items and item changes under one key, split into added and modified lists;
 * totalCount adds up the sizes of all four lists, so an empty set counts zero.
 */
package com.elmelia.sync;

import java.util.ArrayList;

import microsoft.exchange.webservices.data.Item;
import microsoft.exchange.webservices.data.ItemChange;

public class ChangeSet {
	public String key;
	public ArrayList<Item> addedItems = new ArrayList<Item>();
	public ArrayList<Item> modifiedItems = new ArrayList<Item>();
	public ArrayList<ItemChange> addedChanges = new ArrayList<ItemChange>();
	public ArrayList<ItemChange> modifiedChanges = new ArrayList<ItemChange>();

	public int totalCount() {
		int n = 0;
		n += addedItems.size();
		n += modifiedItems.size();
		n += addedChanges.size();
		n += modifiedChanges.size();
		return n;
	}
}
