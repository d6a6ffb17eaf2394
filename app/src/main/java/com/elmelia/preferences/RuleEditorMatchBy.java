/*
 * Provides the activity that edits a rule's subject and sender match lists. Each list is shown in
 * an AddressBookView fed by its own adapter, and the add buttons append blank rows. The lists are
 * the rule's own ArrayList objects, so edits land in the rule directly. In onDestroy, blank or
 * too-short entries are filtered out and the rule is saved.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elmelia.app.ActivityHelper;
import com.elmelia.activity.ErrorActivity;
import com.elmelia.activity.MyActivity;
import com.elmelia.activity.addressbook.AddressBookView;
import com.elmelia.activity.contacts.ContactsLookup;
import com.elmelia.pro.R;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleStorage;

import java.util.ArrayList;

public class RuleEditorMatchBy extends MyActivity {
	private Rule rule;
	private SubjectListAdapter subjectAdapter;
	private SenderListAdapter senderAdapter;
	private AddressBookView senderListView;
	private AddressBookView subjectListView;
	private RuleIdHolder2 ruleIdHolder = new RuleIdHolder2();
	private MatchByViewHolder viewHolder = new MatchByViewHolder();
	private RuleStorage ruleManager = com.jalnetor.commons.di.ServiceLocator.get(RuleStorage.class);

	private ArrayList<String> senders = new ArrayList<String>();
	private ArrayList<String> subjects = new ArrayList<String>();
	private ContactsLookup contactsLookup;

	public static void start(Context context, int ruleId) {
		Intent intent = new Intent(context, RuleEditorMatchBy.class);
		intent.putExtra("RuleId", ruleId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		com.elmelia.ActivityTheme.apply(this);
		super.onCreate(savedInstanceState);
		// The content view is set before the try block so bindViews can find its views.
		setContentView(R.layout.prefs_rule_editor_match_by);
		ActivityHelper.attach(this);

		// The order matters: setupAdapters needs the contacts lookup, the bound views and the
		// loaded lists.
		try {
			initContacts();
			readRuleId();
			bindViews();
			setClickListeners();
			loadRule();
			setupAdapters();
		} catch (Exception e) {
			ErrorActivity.startWithException(this, e);
		}
	}

	private void initContacts() {
		contactsLookup = com.jalnetor.commons.di.ServiceLocator.get(ContactsLookup.class);
	}

	private void readRuleId() {
		Intent intent = getIntent();
		int ruleId = intent.getIntExtra("RuleId", -1);
		ruleIdHolder.ruleId = ruleId;
	}

	protected void bindViews() {
		viewHolder.addSubjectButton = (Button) findViewById(R.id.add_subject);
		viewHolder.subjectList = (LinearLayout) findViewById(R.id.subject_list);
		viewHolder.addSenderButton = (Button) findViewById(R.id.add_address);
		viewHolder.senderList = (LinearLayout) findViewById(R.id.address_list);

		subjectListView = new AddressBookView(viewHolder.subjectList);
		senderListView = new AddressBookView(viewHolder.senderList);
	}

	private void loadRule() {
		rule = ruleManager.getRule(ruleIdHolder.ruleId);

		// These alias the rule's own lists, so rows added here change rule.subject and
		// rule.senders until saveRule replaces them with filtered copies.
		subjects = rule.subject;
		senders = rule.senders;
	}

	private void setupAdapters() {
		subjectAdapter = new SubjectListAdapter(this, subjects);
		subjectListView.setAdapter(subjectAdapter);
		subjectAdapter.notifyDataSetChanged();

		senderAdapter = new SenderListAdapter(this, senders, contactsLookup);
		senderListView.setAdapter(senderAdapter);
		senderAdapter.notifyDataSetChanged();
	}

	private void setClickListeners() {
		viewHolder.addSubjectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addSubject();
			}
		});
		viewHolder.addSenderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addSender();
			}
		});
	}

	/**
	 * An empty string shows as a new blank row; blank rows are dropped at save time.
	 */
	final void addSubject() {
		subjects.add("");
		subjectAdapter.notifyDataSetChanged();
	}

	final void addSender() {
		senders.add("");
		senderAdapter.notifyDataSetChanged();
	}

	/**
	 * This is the only place the rule is saved, so changes are stored when the activity is
	 * destroyed. Errors go to ErrorActivity before super.onDestroy runs.
	 */
	@Override
	protected void onDestroy() {
		try {
			saveRule();
		} catch (Exception e) {
			ErrorActivity.startWithException(this, e);
		}
		super.onDestroy();
	}

	private void saveRule() {
		rule.subject = filterSubjects(subjects);
		rule.senders = filterSenders(senders);
		rule.save();
	}

	/**
	 * Keeps subjects whose trimmed length is at least 3 and stores them untrimmed: " ab " is
	 * dropped (2 characters) and " abc" is kept exactly as typed.
	 */
	private ArrayList<String> filterSubjects(ArrayList<String> senders) {
		ArrayList<String> r = new ArrayList<String>();
		for (String subject : subjects) {
			if (subject.trim().length() >= 3) {
				r.add(subject);
			}
		}
		return r;
	}

	/**
	 * Keeps every address that is not blank after trimming, stored untrimmed; "  " is dropped.
	 */
	private ArrayList<String> filterSenders(ArrayList<String> senders) {
		ArrayList<String> r = new ArrayList<String>();
		for (String address : senders) {
			if (address.trim().length() > 0) {
				r.add(address);
			}
		}
		return r;
	}
}
