/*
 * Groups one folder's Exchange items and item changes into new and updated lists. All four lists
 * start empty, so they can be filled without null checks.
 */
package com.elmelia.sync;

import java.util.ArrayList;

import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.IItemChange;

public class ExchangeChangeSet {

    public String folderKey;
    public ArrayList<IItem> newItems;
    public ArrayList<IItem> updatedItems;
    public ArrayList<IItemChange> newChanges;
    public ArrayList<IItemChange> updatedChanges;

    public ExchangeChangeSet() {
        newItems = new ArrayList<IItem>();
        updatedItems = new ArrayList<IItem>();
        newChanges = new ArrayList<IItemChange>();
        updatedChanges = new ArrayList<IItemChange>();
    }

    /**
     * Sums the sizes of all four lists. For example, 2 new items, 1 updated item, 0 new changes
     * and 3 updated changes give 6.
     */
    public int count() {
        return newItems.size() + updatedItems.size() + newChanges.size() + updatedChanges.size();
    }

}
