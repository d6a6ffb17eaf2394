/*
 * Backs an editable list of address strings. Each row has an autocomplete field and a remove
 * button. Typing writes the text straight back into the caller's items list at the row's position,
 * and remove drops that entry and redraws the list. Suggestions come from AddressSuggestions
 * without the address book, fetched once when the adapter is built and shared by every row.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;

import com.elmelia.R;
import com.elmelia.activity.addressbook.TypedArrayAdapter;
import com.elmelia.activity.autocomplete.AddressSuggestions;
import com.elmelia.helpers.AppHelper;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * This is the caller's own list, not a copy, so the caller sees every edit and removal made
     * through the adapter.
     */
    List<String> items;
    private LayoutInflater inflater;
    private List<String> addresses;

    public AddressListAdapter(Activity activity, List<String> items, AddressSuggestions addressSuggestions) {
        super();
        this.activity = activity;
        this.items = items;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.addresses = addressSuggestions.getSuggestionsWithoutAddressBook();
    }

    /**
     * Each click listener and watcher captures the position the row was bound for. Positions only
     * stay correct because every change to the list's length rebinds the rows through
     * notifyDataSetChanged.
     */
    private void bindItem(View convertView, final int position, String value) {
        AutoCompleteTextView editAddress = (AutoCompleteTextView) convertView.findViewById(R.id.text);
        View remove = convertView.findViewById(R.id.remove);

        AppHelper.resetLinks(editAddress);
        // The text is set before the watcher is added, so filling the field with the stored value
        // does not write back into items.
        editAddress.setText(value);
        editAddress.setAdapter(new TypedArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, addresses));

        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem(position);
            }
        });

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The guard keeps a watcher whose position is past the end of the list, for
                // example after the last entry was removed, from throwing
                // IndexOutOfBoundsException on items.set.
                if (position < items.size()) {
                    items.set(position, s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        editAddress.addTextChangedListener(watcher);
        AppHelper.removeTextWatcher(editAddress, watcher);
    }

    protected void removeItem(int position) {
        // List.remove shifts later entries down by one. Calling notifyDataSetChanged rebinds the
        // visible rows so their captured positions match the list again.
        items.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change for every row after a removed one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = AppHelper.inflateView(convertView, parent, inflater, R.layout.group_editor_address_item);
        bindItem(convertView, position, items.get(position));
        return convertView;
    }
}
