/*
 * Wires one group-member row: it finds the row's auto-complete input and remove button, gives the
 * input suggestions drawn from the recipient list, attaches a text watcher and a remove listener,
 * and shows the group's current name. Name changes and selection leave through the event bus as
 * GroupNameListener and GroupSelectionListener calls.
 */
package com.elmelia.activity.addressbook;

import android.view.View;
import android.widget.AutoCompleteTextView;

import com.elmelia.ViewIds;
import com.elmelia.parsing.MailUtils;

import java.util.ArrayList;

public class GroupMemberInput {
    private AddressEntry group;
    private com.jalnetor.commons.events.EventBus eventBus;
    private ArrayList<String> recipients;
    private GroupMemberViews views = new GroupMemberViews();
    private View rootView;

    public GroupMemberInput(View rootView, AddressEntry addressEntry, com.jalnetor.commons.events.EventBus eventBus, ArrayList<String> recipients) {
        this.rootView = rootView;
        this.group = addressEntry;
        this.eventBus = eventBus;
        this.recipients = recipients;

        // Views are found first because every later setup step dereferences views.input or
        // views.removeButton.
        findViews();
        setupAutoCompleteView();
        setupAdapter();
        setupListeners();
        // Runs after the watcher is attached, so setting the initial name also reaches
        // GroupMemberTextWatcher.
        setInitialText();
    }

    private void setupAutoCompleteView() {
        AutoCompleteTextView view = views.input;
        MailUtils.toggleVisibility(view);
    }

    private void findViews() {
        views.input = (AutoCompleteTextView) rootView.findViewById(ViewIds.text);
        views.removeButton = rootView.findViewById(ViewIds.remove);
    }

    private void setupAdapter() {
        // Suggestions come from the recipients list given to the constructor, shown with the
        // platform's one-line drop-down row layout.
        FilterableArrayAdapter adapter = new FilterableArrayAdapter(rootView.getContext(), android.R.layout.simple_dropdown_item_1line, recipients);
        views.input.setAdapter(adapter);
    }

    private void setupListeners() {
        GroupMemberTextWatcher textWatcher = new GroupMemberTextWatcher(this);
        views.input.addTextChangedListener(textWatcher);
        MailUtils.watchText(views.input, textWatcher);
        views.removeButton.setOnClickListener(new GroupMemberRemoveClickListener(this));
    }

    private void setInitialText() {
        views.input.setText(group.name);
    }

    /*package*/
    final void saveGroup() {
        // Does not assign group.name itself; it only publishes the entered text together with the
        // group.
        String text = views.getText();
        publishGroupName(group, text);
    }

    /*package*/
    final void publishSelectedGroup() {
        eventBus.getSyncPublisher(GroupSelectionListener.class).onGroupSelected(group);
    }

    private void publishGroupName(AddressEntry group, String text) {
        eventBus.getSyncPublisher(GroupNameListener.class).onGroupNameChanged(group, text);
    }
}
