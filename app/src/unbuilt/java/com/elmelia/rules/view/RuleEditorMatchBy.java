/*
 * An activity that edits the subjects and sender addresses a rule matches on, each shown as an
 * editable list. onCreate loads the address helper, reads the rule id, finds views, wires the add
 * buttons, then loads the rule and builds adapters over the loaded lists. The add buttons append
 * an empty row, and the rule is saved in onDestroy after short subjects and blank addresses are
 * dropped.
 */
package com.elmelia.rules.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.LayoutIds;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.addressbook.AddressBookList;
import com.elmelia.activity.autocomplete.AutoCompleteAddresses;
import com.elmelia.holders.Holder;
import com.elmelia.preferences.AddressListAdapter;
import com.elmelia.preferences.SubjectListAdapter;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleManager2;

import java.util.List;

public class RuleEditorMatchBy extends MdActivity {
	private RuleIdHolder ruleIdState = new RuleIdHolder();
	private MatchByViews views = new MatchByViews();
	private Rule rule;
	private RuleManager2 ruleStore = ServiceLocator.get(RuleManager2.class);

	public static void open(Context context, int ruleId) {
		Intent intent = new Intent(context, RuleEditorMatchBy.class);
		intent.putExtra("RuleId", ruleId);

		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ThemeManager.applyTheme(this);
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.prefs_rule_editor_match_by);

		ActivityLayoutHelper.apply(this);

		try {
			// The helper must be loaded before bindAdapters, since the address adapter is built
			// with it.
			loadHelper();
			readRuleId();
			findViews();

			// Click listeners and adapters need the views that findViews has just looked up.
			bindClicks();
			loadRuleAndLists();
			bindAdapters();
		} catch (Exception e) {
			ErrorActivity.showError(this, e);
		}
	}

	private void loadHelper() {
		this.listHelper = ServiceLocator.get(AutoCompleteAddresses.class);
	}

	private AutoCompleteAddresses listHelper;
	private SubjectListAdapter subjectAdapter;
	private AddressListAdapter addressAdapter;
	/**
	 * Both lists are replaced in loadRuleAndLists; these starting values only cover the time
	 * before the rule loads.
	 */
	private List<Holder<String>> subjects = CollectionUtils.newList();
	private List<String> addresses = CollectionUtils.newList();
	private AddressBookList subjectListView;
	private AddressBookList addressListView;

	private void readRuleId() {
		Intent intent = getIntent();
		this.ruleIdState.id = intent.getIntExtra("RuleId", -1);
	}

	protected void findViews() {
		this.views.addSubjectButton = findViewById(ViewIds.add_subject);
		this.views.subjectList = ((LinearLayout) findViewById(ViewIds.subject_list));

		this.views.addAddressButton = findViewById(ViewIds.add_address);
		this.views.addressList = ((LinearLayout) findViewById(ViewIds.address_list));

		this.subjectListView = new AddressBookList(this.views.subjectList);
		this.addressListView = new AddressBookList(this.views.addressList);
	}

	private void loadRuleAndLists() {
		this.rule = this.ruleStore.getById(this.ruleIdState.id);

		this.subjects = CollectionUtils.newList();
		// Each subject is wrapped in a Holder, and saveRule reads back each holder's value, so the
		// text held when the activity ends is what gets saved.
		for (String subject : rule.subject) {
			this.subjects.add(new Holder<String>(subject));
		}

		// The rule's senders list itself is used here, not a copy, so rows added by addAddress go
		// straight into rule.senders.
		this.addresses = rule.senders;
	}

	private void bindAdapters() {
		this.subjectAdapter = new SubjectListAdapter(this, this.subjects);
		this.subjectListView.setAdapter(this.subjectAdapter);
		this.subjectAdapter.notifyDataSetChanged();

		this.addressAdapter = new AddressListAdapter(this, this.addresses, this.listHelper);
		this.addressListView.setAdapter(this.addressAdapter);
		this.addressAdapter.notifyDataSetChanged();
	}

	private void bindClicks() {
		this.views.addSubjectButton.setOnClickListener(new MatchByFirstClickListener(this));
		this.views.addAddressButton.setOnClickListener(new MatchBySecondClickListener(this));
	}

	final void addSubject() {
		// New rows start empty; an empty subject is dropped at save time unless it is filled with
		// at least three non-blank characters.
		this.subjects.add(new Holder<String>(""));
		this.subjectAdapter.notifyDataSetChanged();
	}

	final void addAddress() {
		this.addresses.add("");
		this.addressAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// Saving happens on every destroy, so leaving the screen in any way stores the lists;
		// failures open the error screen.
		try {
			saveRule();
		} catch (Exception e) {
			ErrorActivity.showError(this, e);
		}
		super.onDestroy();
	}

	private void saveRule() {
		this.rule.setSubject(toNonShortSubjects(this.subjects));
		this.rule.setSenders(toNonEmptyAddresses(this.addresses));

		this.rule.save();
	}

	/**
	 * Keeps a subject only when its trimmed length is at least 3, storing the untrimmed text: " ab
	 * " is dropped, "abc " is kept as is.
	 */
	private List<String> toNonShortSubjects(List<Holder<String>> subjects) {
		List<String> filtered = CollectionUtils.newList();

		for (Holder<String> h : subjects) {
			String subject = h.value;
			if (subject.trim().length() >= 3) {
				filtered.add(subject);
			}
		}

		return filtered;
	}

	/**
	 * Keeps every address whose trimmed text is not empty, storing it untrimmed, so "  " is
	 * dropped and " a@b " is kept.
	 */
	private List<String> toNonEmptyAddresses(List<String> emails) {
		List<String> filtered = CollectionUtils.newList();

		for (String email : this.addresses) {
			if (email.trim().length() > 0) {
				filtered.add(email);
			}
		}

		return filtered;
	}
}
