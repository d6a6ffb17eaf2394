/*
 * Editor for a stored rule's move action, which moves mail to a chosen folder. onCreate reads the
 * rule id, loads the rule, finds the checkbox and target button, attaches listeners and fills the
 * views from the rule. Picking a folder comes back through onActivityResult and updates the rule's
 * target path and name. The back key saves the rule, clearing the target first when the checkbox
 * is unchecked.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.app.ActivityHelper;
import com.elmelia.ActivityTheme;
import com.elmelia.activity.ErrorActivity;
import com.elmelia.activity.MyActivity;
import com.elmelia.pro.R;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleStorage;

public class RuleEditorActions extends MyActivity {
	private ActionsState state;
	private ActionsViews views;

	private RuleStorage rulesRepository;

	Rule rule;
	private FolderPicker folderPicker;

	public RuleEditorActions() {
		state = new ActionsState();

		views = new ActionsViews();

		rulesRepository = ServiceLocator.get(RuleStorage.class);

		// Created in the constructor with this activity; its listener is attached later in
		// bindListeners.
		folderPicker = new FolderPicker(this);
	}

	/**
	 * Started for a result, with the request code chosen by the caller.
	 */
	public static void start(Activity activity, int requestCode, int ruleId) {
		Intent windowIntent = new Intent(activity, RuleEditorActions.class);
		windowIntent.putExtra("RuleId", ruleId);
		activity.startActivityForResult(windowIntent, requestCode);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityTheme.apply(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prefs_rule_editor_actions);

		ActivityHelper.init(this);

		// The order matters: the id is needed to load the rule, and the views must be found before
		// listeners are bound and values set.
		try {
			initState();
			readRuleId();

			loadRule();

			findViews();

			bindListeners();
			updateViews();
			// Setting OK here means the caller gets RESULT_OK however the screen is left, unless
			// setup threw before this point.
			setResult(Activity.RESULT_OK);
		} catch (Exception e) {
			ErrorActivity.startWithException(this, e);
		}
	}

	private void initState() {
	}

	private void readRuleId() {
		Intent intent = getIntent();
		state.ruleId = intent.getIntExtra("RuleId", -1);
	}

	private void loadRule() {
		rule = rulesRepository.getRule(state.ruleId);
	}

	private void updateViews() {
		// The checkbox is checked exactly when the rule has a move target path.
		if (rule.moveTargetPath == null)
			views.moveCheckbox.setChecked(false);
		else
			views.moveCheckbox.setChecked(true);

		updateMoveLabel();
		updateMoveButton();
	}

	protected void findViews() {
		views.moveCheckbox = (CheckBox)findViewById(R.id.move_checkbox);
		views.moveTarget = (Button)findViewById(R.id.move_target);
	}

	private void bindListeners() {
		views.moveCheckbox.setOnCheckedChangeListener(new MoveCheckedListener(this));
		views.moveTarget.setOnClickListener(new MoveTargetClickListener(this));
		folderPicker.setListener(new PickerListener(this));
	}

	protected Activity getActivity() {
		return this;
	}

	/**
	 * The target button is usable only while the checkbox is checked.
	 */
	protected void updateMoveButton() {
		boolean enabled = views.moveCheckbox.isChecked();
		views.moveTarget.setEnabled(enabled);
	}

	private void setSoundUri(Uri uri) {
		if (uri != null && !RingtoneManager.isDefault(uri))
			rule.soundUri = uri.toString();
		else
			rule.soundUri = null;
		updateMoveLabel();
	}

	private void setMoveTarget(String path, String name) {
		rule.moveTargetPath = path;
		rule.moveTargetName = name;
		updateMoveLabel();
	}

	/**
	 * Shows the target's display name; a null name leaves the button with empty text.
	 */
	private void updateMoveLabel() {
		views.moveTarget.setText(rule.moveTargetName);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key saves the rule in this class; other ways of leaving do not call
		// saveRule.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			saveRule();

		return super.onKeyDown(keyCode, event);
	}

	private void saveRule() {
		// An unchecked box clears both target fields, so on the next load updateViews shows the
		// checkbox unchecked.
		if (!views.moveCheckbox.isChecked()) {
			rule.moveTargetPath = null;
			rule.moveTargetName = null;
		}

		rule.save();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result goes to the folder picker first; request code 11 with any result except
		// cancel is also read here as a Path and Name pair.
		folderPicker.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 11 && resultCode != RESULT_CANCELED) {
			String path = data.getStringExtra("Path");
			String name = data.getStringExtra("Name");
			setMoveTarget(path, name);
		}
	}
}
