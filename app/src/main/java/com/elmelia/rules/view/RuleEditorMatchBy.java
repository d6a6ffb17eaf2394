/*
 * Screen for editing which subjects and senders a rule matches. onCreate reads the rule id, finds
 * the views, wires the add buttons, loads the rule, and only then binds adapters over the
 * in-memory lists. Edits live in those lists until onDestroy, which drops short subjects and blank
 * senders and then saves the rule. Any exception during setup or saving goes to ErrorActivity
 * instead of crashing the screen.
 */
package com.elmelia.rules.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.CrashReports;
import com.elmelia.R;
import com.elmelia.ThemeHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.addressbook.AdapterContainer;
import com.elmelia.activity.autocomplete.AddressSuggestions;
import com.elmelia.preferences.AddressListAdapter;
import com.elmelia.preferences.SubjectListAdapter;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleManager2;
import com.elmelia.holder.ValueHolder;

import java.util.List;

public class RuleEditorMatchBy extends MdActivity {

	/**
	 * The id travels under the RuleId extra, which readArgs reads back.
	 */
	public static void start(Context context, int ruleId) {
		Intent intent = new Intent(context, RuleEditorMatchBy.class);
		intent.putExtra("RuleId", ruleId);
		context.startActivity(intent);
	}

	private MatchByState matchState = new MatchByState();
	private MatchByViews views = new MatchByViews();
	private SubjectListAdapter subjectAdapter;
	private AdapterContainer subjectPicker;
	private AdapterContainer senderPicker;
	private AddressListAdapter senderAdapter;
	private AddressSuggestions accountProvider;
	private RuleManager2 ruleRepository = ServiceLocator.get(RuleManager2.class);
	private Rule rule;
	/**
	 * loadRule replaces this with the rule's own senders list, so rows added later go straight
	 * into rule.senders.
	 */
	private List<String> senders = CollectionUtils.newList();
	/**
	 * Subjects are copied out of the rule into ValueHolder wrappers, and the rule sees them only
	 * when saveRule writes them back.
	 */
	private List<ValueHolder<String>> subjects = CollectionUtils.newList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that it takes effect for the inflated
		// layout.
		ThemeHelper.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prefs_rule_editor_match_by);

		CrashReports.sendPendingCrashReport(this);
		try {
			themeHolder();
			readArgs();
			initAppState();
			bindListeners();
			loadRule();
			// Must follow loadRule, because the adapters wrap the subjects and senders fields that
			// loadRule replaces.
			bindAdapters();
		} catch (Exception ex) {
			ErrorActivity.show(this, ex);
		}
	}

	/**
	 * Only fetches the address suggestion provider that the sender adapter needs.
	 */
	private void themeHolder() {
		accountProvider = ServiceLocator.get(AddressSuggestions.class);
	}

	private void readArgs() {
		Intent intent = getIntent();
		// A missing extra gives -1, which is passed unchanged to getById.
		matchState.ruleId = intent.getIntExtra("RuleId", -1);
	}

	protected void initAppState() {
		views.addSubjectButton = findViewById(R.id.add_subject);
		views.subjectList = (LinearLayout) findViewById(R.id.subject_list);

		views.addAddressButton = findViewById(R.id.add_address);
		views.addressList = (LinearLayout) findViewById(R.id.address_list);

		subjectPicker = new AdapterContainer(views.subjectList);
		senderPicker = new AdapterContainer(views.addressList);
	}

	private void loadRule() {
		rule = ruleRepository.getById(matchState.ruleId);
		subjects = CollectionUtils.newList();
		// Each subject gets its own holder, and rule.subject itself stays untouched until
		// saveRule.
		for (String s : rule.subject) {
			subjects.add(new ValueHolder<String>(s));
		}
		this.senders = rule.senders;
	}

	private void bindAdapters() {
		subjectAdapter = new SubjectListAdapter(this, subjects);
		subjectPicker.setAdapter(subjectAdapter);
		subjectAdapter.notifyDataSetChanged();

		senderAdapter = new AddressListAdapter(this, senders, accountProvider);
		senderPicker.setAdapter(senderAdapter);
		senderAdapter.notifyDataSetChanged();
	}

	private void bindListeners() {
		views.addSubjectButton.setOnClickListener(new AddSubjectClickListener(this));
		views.addAddressButton.setOnClickListener(new AddSenderClickListener(this));
	}

	final void addSubject() {
		// An empty entry added here is dropped by filterSubjects unless the user fills it in.
		subjects.add(new ValueHolder<String>(""));
		subjectAdapter.notifyDataSetChanged();
	}

	final void addSender() {
		// Because senders aliases rule.senders, the empty string lands there too; filterSenders
		// leaves it out at save if it is still blank.
		senders.add("");
		senderAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		try {
			// Runs on every destroy, including configuration changes, so edits are kept without a
			// separate save action.
			saveRule();
		} catch (Exception ex) {
			ErrorActivity.show(this, ex);
		}
		super.onDestroy();
	}

	private void saveRule() {
		rule.setSubject(filterSubjects(subjects));
		rule.setSenders(filterSenders(senders));
		rule.save();
	}

	// Only subjects of at least three characters (ignoring surrounding blanks) are kept.
	private List<String> filterSubjects(List<ValueHolder<String>> subjects) {
		List<String> result = CollectionUtils.newList();
		for (ValueHolder<String> subject : subjects) {
			String s = subject.value;
			// The kept text is not trimmed: "  ab " trims to 2 characters and is dropped, while "
			// abc" is kept as " abc".
			if (s.trim().length() >= 3) {
				result.add(s);
			}
		}
		return result;
	}

	private List<String> filterSenders(List<String> savedSenders) {
		List<String> result = CollectionUtils.newList();
		for (String sender : this.senders) {
			// " " trims to empty and is dropped; " x" is kept with its leading space.
			if (sender.trim().length() > 0) {
				result.add(sender);
			}
		}
		return result;
	}
}
