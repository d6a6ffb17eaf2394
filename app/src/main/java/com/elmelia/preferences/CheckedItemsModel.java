/*
 * Tracks a checked flag for each name in a fixed set, plus a separate all-selected flag. Any
 * change made through setChecked or setAllSelected calls the optional listener, while removeName
 * and putWithoutNotify change the set silently. LocationsAdapter reads this state to draw its
 * checkboxes and writes user clicks back through setChecked.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.listeners.PairCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CheckedItemsModel {
    private Map<String, Boolean> values = CommonHelpers.newHashMap();
    private boolean allSelected;
    private PairCallback listener;

    public CheckedItemsModel(boolean allSelected, Set<String> checkedNames, List<String> allNames, PairCallback listener) {
        this.allSelected = allSelected;

        // Only names in allNames get an entry. Names that appear only in checkedNames are dropped,
        // and every other name starts unchecked.
        for (String name : allNames) {
            boolean checked = checkedNames.contains(name);
            values.put(name, checked);
        }

        this.listener = listener;
    }

    private void notifyListener() {
        if (listener != null) {
            // The listener receives the model itself and null as its second argument.
            listener.invoke(this, null);
        }
    }

    public void setChecked(String name, boolean checked) {
        values.put(name, checked);
        notifyListener();
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
        notifyListener();
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public boolean isChecked(String name) {
        // The Boolean is unboxed, so a name that has no entry throws NullPointerException. Callers
        // may only ask about names the model holds.
        return values.get(name);
    }

    public ArrayList<String> getSortedNames() {
        ArrayList<String> names = new ArrayList<String>(values.keySet());
        Collections.sort(names);
        return names;
    }

    public void removeName(String name) {
        // Neither this nor putWithoutNotify calls the listener, so a list shown from
        // getSortedNames has to be reloaded by the caller afterwards.
        values.remove(name);
    }

    public void putWithoutNotify(String name, boolean checked) {
        values.put(name, checked);
    }

    public int size() {
        return values.size();
    }

    public Set<String> getNames() {
        // Map.keySet returns a view of the map's keys, so later puts and removals show through it.
        return values.keySet();
    }

    /**
     * Builds a new set holding only the names whose flag is true.
     */
    public HashSet<String> getCheckedSet() {
        HashSet<String> set = new HashSet<String>();
        for (Map.Entry<String, Boolean> e : values.entrySet()) {
            if (e.getValue().equals(true)) {
                set.add(e.getKey());
            }
        }
        return set;
    }
}
