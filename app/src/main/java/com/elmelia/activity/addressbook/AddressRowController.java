/*
 * Binds one inflated address row view to its Address2. It fills an auto-complete field with the
 * address's email and gives it a suggestion dropdown. It also turns user actions into event-bus
 * messages. onAddressTextChanged publishes the trimmed field text through AddressChangeListener,
 * and the remove button publishes through AddressRemoveListener. The controller itself never edits
 * the Address2 and leaves that to subscribers.
 */
package com.elmelia.activity.addressbook;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.elmelia.R;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.helpers.AppHelper;

import java.util.List;

public class AddressRowController {
	private View view;
	private Address2 address;
	private EventBus eventBus;
	private AddressRowViews views = new AddressRowViews();
	private List<String> suggestions;

	public static class AddressRowViews {
		public AutoCompleteTextView addressText;
		public View removeButton;

		public String getAddress() {
			return addressText.getText().toString().trim();
		}
	}

	/**
	 * findViews must run first because each later step reads the views fields it fills.
	 */
	public AddressRowController(View view, Address2 x, EventBus eventBus, List<String> suggestions) {
		super();
		this.view = view;
		this.address = x;
		this.eventBus = eventBus;
		this.suggestions = suggestions;
		findViews();
		setupAutoComplete();
		setupSuggestions();
		bindListeners();
		setInitialText();
	}

	private void setupAutoComplete() {
		AppHelper.resetLinks(views.addressText);
	}

	private void publishAddress(Address2 address, String text) {
		// The bus hands back an AddressChangeListener whose call is the published event.
		AddressChangeListener publisher = eventBus.publisher(AddressChangeListener.class);
		publisher.onAddressChanged(address, text);
	}

	private void findViews() {
		views.addressText = (AutoCompleteTextView) view.findViewById(R.id.text);
		views.removeButton = view.findViewById(R.id.remove);
	}

	private void setupSuggestions() {
		// The dropdown uses the platform's one-line item layout over the suggestions list, which
		// GroupAddressAdapter shares between all its rows.
		TypedArrayAdapter suggestionsAdapter = new TypedArrayAdapter(view.getContext(), android.R.layout.simple_dropdown_item_1line, suggestions);
		views.addressText.setAdapter(suggestionsAdapter);
	}

	private void bindListeners() {
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				onAddressTextChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		views.addressText.addTextChangedListener(textWatcher);
		AppHelper.removeTextWatcher(views.addressText, textWatcher);

		views.removeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRemoveClicked();
			}
		});
	}

	private void setInitialText() {
		views.addressText.setText(address.email);
	}

	void onAddressTextChanged() {
		// Sends the same Address2 object along with the text so subscribers can tell which row
		// changed; address.email itself is left as it was.
		String text = views.getAddress();
		publishAddress(address, text);
	}

	void onRemoveClicked() {
		AddressRemoveListener publisher = eventBus.publisher(AddressRemoveListener.class);
		publisher.onAddressRemove(address);
	}

}
