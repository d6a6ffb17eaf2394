/*
 * Android Filter over a shared contact list: performFiltering runs SearchFilter on the filter's
 * worker thread, and publishResults stores the text and result list and tells the adapter to
 * redraw. The adapter reads getFilteredItems and getFilterText back while binding rows.
 */
package com.elmelia.db;

import android.widget.BaseAdapter;
import android.widget.Filter;

import com.jalnetor.commons.utils.CoreUtils;
import com.elmelia.contacts.Contact;

import java.util.Collections;
import java.util.List;

public class ContactFilter extends Filter {

    private List<Contact> sourceItems;
    private BaseAdapter adapter;

    private int limit;
    private boolean matchAll;

    public ContactFilter(BaseAdapter adapter, List<Contact> items, int limit, boolean matchAll) {
        this.adapter = adapter;
        this.sourceItems = items;
        this.limit = limit;
        this.matchAll = matchAll;
    }

    public String getFilterText() {
        return filterText;
    }

    private String filterText;

    public List<Contact> getFilteredItems() {
        return filteredItems;
    }

    /**
     * Starts empty, so a filtered adapter shows no rows until the first filter pass is published.
     */
    private List<Contact> filteredItems = Collections.emptyList();

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        if (resultValue == null) {
            return null;
        }

        if (resultValue instanceof Contact) {
            Contact m = (Contact) resultValue;

            // The email wins; an email that CoreUtils.isBlank rejects falls back to the contact's
            // name.
            String result = m.email;
            if (CoreUtils.isBlank(result)) {
                result = m.name;
            }

            return result;
        }
        return CoreUtils.stringOf(resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence filterText) {
        final String text = CharSequences.toNullableString(filterText);
        final List<Contact> filteredItems;
        // Locks the list itself, the same lock ContactsAdapter.deleteContact takes before
        // removing, so the list does not change while SearchFilter walks it.
        synchronized (sourceItems) {
            filteredItems = SearchFilter.filterItems(sourceItems, text, limit, matchAll);
        }

        FilterResults results = new FilterResults();
        results.values = filteredItems;
        results.count = filteredItems.size();
        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence filterText, FilterResults results) {

        this.filterText = CharSequences.toNullableString(filterText);
        this.filteredItems = (List<Contact>) results.values;

        // An empty result invalidates the adapter instead of just signalling a change.
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }

}
