/*
 * Editor for a list of addresses. Each entry becomes an inflated row with an autocomplete field, a
 * remove button and, on the last row only, an add button. setValues replaces the list, and
 * rebuildViews recreates every row from it; the row listeners receive this editor and the row
 * index. Text counts as valid when it matches a contact or passes the email check, and
 * updateTextColor shows the result as black or red.
 */
package com.elmelia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.ui.Tooltips;
import com.elmelia.Strings;
import com.elmelia.activity.addressbook.AddressAutoCompleteAdapter;
import com.elmelia.activity.addressbook.ContactLookup;
import com.elmelia.activity.addresses.AddressStore;
import com.elmelia.app.AppContext;
import com.elmelia.pro.R;
import com.elmelia.utils.EmailValidator;
import com.elmelia.utils.Lists;
import com.elmelia.utils.ViewUtils;

import java.util.ArrayList;

public class AddressListEditor extends LinearLayout {
	public static final int BLACK = Color.BLACK;
	public static final int RED = Color.RED;

	ArrayList<String> addresses = new ArrayList<String>();

	private ArrayList<String> suggestions;
	private AddressStore addressStore;

	private String hint = "";
	private ContactLookup contactLookup = null;

	public AddressListEditor(Context context) {
		super(context);
		init(context);
	}

	public AddressListEditor(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Reads android:hint from the layout attributes. When it is absent, hint stays "".
		TypedArray array = getContext().obtainStyledAttributes(attrs, new int[] { android.R.attr.hint });
		if (array.getIndexCount() != 0) {
			hint = array.getString(0);
		}
		// Recycling the TypedArray after reading from it is required by the obtainStyledAttributes
		// contract.
		array.recycle();

		init(context);
	}

	private void init(Context context) {
		addressStore = ServiceLocator.get(AddressStore.class);
		contactLookup = ServiceLocator.get(ContactLookup.class);
		// Read once here; every row's autocomplete adapter shares this same list.
		suggestions = addressStore.getAll();

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.address_list_editor, this);

		addressList = (LinearLayout) findViewById(R.id.address_list);

		rebuildViews();
	}

	public void setValues(String[] values) {
		addresses.clear();
		if (values != null) {
			Lists.addAll(addresses, values);
		}
		rebuildViews();
	}

	public String[] getValues() {
		return Lists.toArray(addresses);
	}

	final void rebuildViews() {
		Context c = AppContext.get();

		// An empty list gets one blank entry, so there is always a row to type into. After that,
		// getValues returns one empty string rather than an empty array.
		if (addresses.size() == 0) {
			addresses.add("");
		}

		// Rows are rebuilt from scratch, so the index each listener holds matches the row's
		// current position.
		addressList.removeAllViews();

		for (int i = 0; i < addresses.size(); i++) {
			String text = addresses.get(i);

			View line = inflater.inflate(R.layout.address_list_item, addressList, false);
			addressList.addView(line);
			AutoCompleteTextView edit = (AutoCompleteTextView) line.findViewById(R.id.edit);
			edit.setText(text);
			edit.setHint(hint);
			edit.setAdapter(new AddressAutoCompleteAdapter<String>(c, R.layout.address_dropdown_line, suggestions));

			edit.addTextChangedListener(new ItemTextWatcher(this, i, edit));

			// to context menu
			edit.setOnCreateContextMenuListener(new ItemContextMenuListener(this, edit));

			// Every row requests focus in turn, so the last row ends up focused.
			edit.requestFocus();

			// to "x" - remove
			Button removeButton = (Button) line.findViewById(R.id.remove);
			removeButton.setOnClickListener(new RemoveClickListener(this, i));

			// add to "+" line
			if (i + 1 == addresses.size()) {
				ImageButton addButton = (ImageButton) line.findViewById(R.id.add);

				Tooltips.set(addButton, Strings.add());
				addButton.setVisibility(View.VISIBLE);
				addButton.setOnClickListener(new AddClickListener(this));
			}
		}
	}

	protected void updateTextColor(TextView edit) {
		if (isValidAddress(edit)) {
			edit.setTextColor(BLACK);
		} else {
			edit.setTextColor(RED);
		}
	}

	protected boolean isValidAddress(TextView edit) {
		String text = ViewUtils.getText(edit);
		// A contact match is enough; only text with no matching contact is checked as an email
		// address.
		return contactLookup.find(text) != null ? true : EmailValidator.isValid(text);
	}

	public void setFocus() {
		// Checked first because the row lookup below would fail on an empty container.
		if (addressList.getChildCount() == 0) {
			return;
		}

		View line = addressList.getChildAt(0);
		AutoCompleteTextView edit = (AutoCompleteTextView) line.findViewById(R.id.edit);
		edit.requestFocus();
	}

	private LinearLayout addressList;
	private LayoutInflater inflater;
}
