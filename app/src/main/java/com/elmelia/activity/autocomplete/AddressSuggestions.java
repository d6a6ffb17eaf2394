/*
 * Builds address suggestions from the recent-address history, the group address book and cached
 * contacts. Both public methods collect into a hash set, so a value found in several sources
 * appears once, and return it as a list in no defined order; the second method leaves out the
 * address book.
 */
package com.elmelia.activity.autocomplete;

import com.jalnetor.commons.utils.CommonHelpers;
import com.google.inject.Inject;
import com.elmelia.activity.addressbook.GroupRecord;
import com.elmelia.activity.addressbook.GroupDao;
import com.elmelia.contacts.ContactsCache;
import com.elmelia.models.RecentAddresses;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public class AddressSuggestions {
    private RecentAddresses recipientHistory;
    private GroupDao addressBook;
    private ContactsCache frequentContacts;

    @Inject
    public AddressSuggestions(RecentAddresses recipientHistory, GroupDao addressBook, ContactsCache frequentContacts) {
        this.recipientHistory = recipientHistory;
        this.addressBook = addressBook;
        this.frequentContacts = frequentContacts;
    }

    public List<String> getSuggestions() {
        Set<String> suggestions = CommonHelpers.newHashSet();
        addHistoryEntries(suggestions);
        addAddressBookEntries(suggestions);
        addFrequentContacts(suggestions);
        return CommonHelpers.copyToList(suggestions);
    }

    public List<String> getSuggestionsWithoutAddressBook() {
        Set<String> suggestions = CommonHelpers.newHashSet();
        addHistoryEntries(suggestions);
        addFrequentContacts(suggestions);
        return CommonHelpers.copyToList(suggestions);
    }

    private void addHistoryEntries(Set<String> suggestions) {
        suggestions.addAll(recipientHistory.getEntries());
    }

    private void addAddressBookEntries(Set<String> suggestions) {
        // add member addresses
        Collection<GroupRecord> all = addressBook.getAll();
        for (GroupRecord g : all) {
            for (String email : g.emails) {
                suggestions.add(email);
            }
        }

        // add group names
        for (GroupRecord g : all) {
            suggestions.add(g.name);
        }
    }

    private void addFrequentContacts(Set<String> suggestions) {
        for (String email : frequentContacts.getEmailAddresses()) {
            suggestions.add(email);
        }
    }
}
