/*
 * Screen for creating or editing an address group. onCreate reads a group name from the intent and
 * loads that group from GroupRepository, or starts a new one with id -1. It then binds the name
 * field and one editable row per member address, and wires the buttons and event listeners. Edits
 * change the Group object in place. Nothing is stored until a save passes validation.
 */
package com.elmelia.activity.addressbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.Dialogs;
import com.jalnetor.commons.utils.ViewUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.LayoutIds;
import com.elmelia.OptionalText;
import com.elmelia.Strings;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.autocomplete.AddressSuggestions;
import com.jalnetor.commons.events.EventBus;

public class GroupEditorActivity extends MdActivity {
	private ExchangeFieldAccessor editorData = new ExchangeFieldAccessor();
	private ItemFieldAccessor views = new ItemFieldAccessor();
	private Group group;
	private GroupRepository groupRepository;
	private AddressSuggestions addressSource;
	private AdapterContainer addressController;
	private AddressListAdapter groupManager;
	private EventBus eventBus2 = new EventBus();

	/**
	 * A null name opens the editor on a new, empty group, because the lookup for a null name finds
	 * nothing.
	 */
	public static void start(Context context, String name) {
		Intent intent = new Intent(context, GroupEditorActivity.class);
		intent.putExtra("GroupName", name);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeManager.applyTheme(this);

		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.groups_editor);
		ActivityLayoutHelper.apply(this);

		// The order matters: the repository must exist before loadGroup, the name must be read
		// before the lookup, and the views must be found before bindData fills them. Any failure
		// opens the error screen instead of leaving a half-built editor.
		try {
			loadServices();

			readIntent();
			loadGroup();
			bindViews();
			bindData();
			bindListeners();
			subscribeEvents();
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	private void loadServices() {
		groupRepository = ServiceLocator.get(GroupRepository.class);
		addressSource = ServiceLocator.get(AddressSuggestions.class);
	}

	/**
	 * A missing group, including a null name, yields a fresh Group whose id of -1 marks it as
	 * unsaved.
	 */
	private void loadGroup() {
		group = groupRepository.findGroup(editorData.groupName);
		if (group == null) {
			group = new Group();
		}
	}

	private void readIntent() {
		Intent intent = getIntent();
		editorData.groupName = intent.getStringExtra("GroupName");
	}

	private void bindViews() {
		views.nameField = (EditText) findViewById(ViewIds.group_name);
		views.addButton = findViewById(ViewIds.add_address);
		views.addressList = (LinearLayout) findViewById(ViewIds.address_list);
		views.saveButton = (Button) findViewById(ViewIds.save);
		views.cancelButton = (Button) findViewById(ViewIds.cancel);

		// The container is created here so that bindData can attach the address adapter to it.
		addressController = new AdapterContainer(views.addressList);

	}

	private void bindData() {
		views.nameField.setText(group.name);
		groupManager = new AddressListAdapter(this, group.addresses, eventBus2,
				addressSource);
		addressController.setAdapter(groupManager);
		groupManager.notifyDataSetChanged();
	}

	private void bindListeners() {
		views.nameField.addTextChangedListener(new GroupEditorTextWatcher(this));
		views.addButton.setOnClickListener(new GroupEditorAddClickListener(
				this));
		views.saveButton
				.setOnClickListener(new GroupEditorRemoveClickListener(this));
		views.cancelButton
				.setOnClickListener(new GroupEditorCancelClickListener(this));
	}

	private void subscribeEvents() {
		eventBus2.register(eventBus, new AddressEventListener(this));
		eventBus2.register(eventBus, new GroupEventListener(this));
	}

	/**
	 * validateGroup checks group.name and not the field, so the typed name only counts once this
	 * has copied it over.
	 */
	final void saveName() {
		group.name = ViewUtils.getTrimmedText(views.nameField);
	}

	final void onAddAddressClick() {
		addNewAddress();
	}

	/**
	 * The editor stays open when validation fails, so the user can correct the name.
	 */
	final void onSaveClick() {
		if (validateAndSave()) {
			finish();
		}

	}

	final void onCancelClick() {
		finish();
	}

	/**
	 * A new blank address goes into the group's list, and the adapter redraws so an empty row
	 * appears for it.
	 */
	private void addNewAddress() {
		Address2 newAddress = new Address2();
		group.addresses.add(newAddress);
		groupManager.notifyDataSetChanged();
	}

	void setAddressValue(Address2 address, String text) {
		address.email = text;
	}

	/**
	 * Removal changes group.addresses directly; the saved copy is unchanged until the group is
	 * saved.
	 */
	void removeAddress(Address2 address) {
		group.addresses.remove(address);
		groupManager.notifyDataSetChanged();
	}

	private boolean validateAndSave() {
		OptionalText errorText = validateGroup();
		if (errorText.isSet()) {
			Dialogs.showMessage(this, errorText.getText());
			return false;
		}

		groupRepository.saveGroup(group);
		return true;
	}

	/**
	 * An empty or whitespace-only name is rejected. For an unsaved group only, an existing group
	 * with the same name is also rejected, so an existing group can be saved again under its own
	 * name. An empty OptionalText means the group is valid.
	 */
	private OptionalText validateGroup() {
		if (group.name == null || group.name.trim().equals("")) {
			return new OptionalText(Strings.groupNameIsEmpty());
		}

		if (group.id == -1) {
			Group loaded = groupRepository.findGroup(group.name);
			if (loaded != null) {
				return new OptionalText(Strings.groupNameExists());
			}
		}

		return new OptionalText();
	}

}
