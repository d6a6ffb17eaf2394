/*
 * Edits a rule's three actions: moving to a folder, a notification sound and a notification icon.
 * Each action has a checkbox that enables its picker button, and picked values are written
 * straight into the loaded rule while the labels are refreshed from it. On back, unchecked actions
 * are cleared from the rule and the rule is saved. Folder and ringtone choices arrive through
 * onActivityResult.
 */
package com.elmelia.rules.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.LayoutIds;
import com.elmelia.SpinnerResources;
import com.elmelia.StringIds;
import com.elmelia.ThemeManager;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;
import com.elmelia.parsing.MailUtils;
import com.elmelia.preferences.RingtonePicker;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleManager2;

public class RuleEditorActions extends MdActivity {

	private ActionsArgs args = new ActionsArgs();
	private ActionsViews views = new ActionsViews();
	private RuleManager2 ruleStore = ServiceLocator.get(RuleManager2.class);

	Rule rule;
	RingtonePicker ringtonePicker = new RingtonePicker(this);
	int[] iconValues;
	private String[] iconLabels;

	/**
	 * The screen is started for a result, so the caller's onActivityResult runs when it closes.
	 */
	public static void start(Activity activity, int requestCode, int ruleId)
	{
        Intent intent = new Intent(activity, RuleEditorActions.class);
        intent.putExtra("RuleId", ruleId);
        activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Applied before super.onCreate so the theme is in place before any view is inflated.
		ThemeManager.applyTheme(this);
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.prefs_rule_editor_actions);
		ActivityLayoutHelper.apply(this);

		try {
			// Icon options load first, because refreshViews looks up labels in iconValues and
			// iconLabels. Views are found before listeners are set and state is shown.
			loadIconOptions();
			readRuleId();
			loadRule();
			findViews();
			setListeners();
			updateViews();
			// RESULT_OK is set here, before any edit is made.
			setResult(Activity.RESULT_OK);
		} catch (Exception e) {
			ErrorActivity.show(this, e);
		}
	}

	private void loadIconOptions() {
		iconLabels = getResources().getStringArray(SpinnerResources.notification_icon_labels);
		String[] values = getResources().getStringArray(SpinnerResources.notification_icon_values);
		// The values are parsed from the second resource array and kept at the same index as the
		// labels they belong to.
		iconValues = MailUtils.parseIntArray(values);
	}

	private void readRuleId() {
		Intent intent = getIntent();
		args.ruleId = intent.getIntExtra("RuleId", -1);
	}
	
	private void loadRule()
	{
		this.rule = this.ruleStore.getById(args.ruleId);
	}

	private void updateViews() {
		// Each checkbox starts checked only when its action has a value: a non-null path, a
		// non-null sound URI or a non-zero icon.
		if (this.rule.moveTargetPath == null) {
			views.moveCheckbox.setChecked(false);
		} else {
			views.moveCheckbox.setChecked(true);
		}

		if (this.rule.soundUri == null) {
			views.soundCheckbox.setChecked(false);
		} else {
			views.soundCheckbox.setChecked(true);
		}

		if (this.rule.notificationIcon == 0) {
			views.iconCheckbox.setChecked(false);
		} else {
			views.iconCheckbox.setChecked(true);
		}

		// Button texts are filled in before the buttons are enabled or disabled to match the
		// checkboxes.
		refreshViews();

		updateMoveTarget();
		updateSound();
		updateIcon();
	}

	protected void findViews() {
		views.moveCheckbox = (CheckBox) findViewById(ViewIds.move_checkbox);
		views.moveTarget = (Button) findViewById(ViewIds.move_target);

		views.soundCheckbox = (CheckBox) findViewById(ViewIds.sound_checkbox);
		views.sound = (Button) findViewById(ViewIds.sound);

		views.iconCheckbox = (CheckBox) findViewById(ViewIds.icon_checkbox);
		views.icon = (Button) findViewById(ViewIds.icon);
	}

	private void setListeners() {
		views.moveCheckbox.setOnCheckedChangeListener(new ToggleFirstListener(this));
		views.soundCheckbox.setOnCheckedChangeListener(new ToggleSecondListener(this));
		views.iconCheckbox.setOnCheckedChangeListener(new ToggleThirdListener(this));

		views.moveTarget.setOnClickListener(new FoldersPickClickListener(this));
		views.sound.setOnClickListener(new SoundClickListener(this));
		views.icon.setOnClickListener(new IconClickListener(this));
		ringtonePicker.setListener(new RingtoneSelectedListener(this));
	}

	protected Activity asActivity() {
		return this;
	}

	protected void updateMoveTarget() {
		boolean enabled = views.moveCheckbox.isChecked();
		views.moveTarget.setEnabled(enabled);
	}

	protected void updateSound() {
		boolean enabled = views.soundCheckbox.isChecked();
		views.sound.setEnabled(enabled);
	}

	protected void updateIcon() {
		boolean enabled = views.iconCheckbox.isChecked();
		views.icon.setEnabled(enabled);
	}

	void setSound(Uri uri) {
		// Both null and the system default ringtone URI are stored as null. Picking the default
		// therefore shows the sound checkbox unchecked the next time the screen opens.
		if (uri == null || RingtoneManager.isDefault(uri)) {
			this.rule.soundUri = null;
		} else {
			this.rule.soundUri = uri.toString();
		}

		refreshViews();
	}

	void setIcon(int notificationIcon) {
		this.rule.notificationIcon = notificationIcon;
		refreshViews();
	}

	private void setMoveTarget(String path, String name) {
		this.rule.moveTargetPath = path;
		this.rule.moveTargetName = name;
		refreshViews();
	}

	private void refreshViews() {
		// The text is set even when the name is null.
		views.moveTarget.setText(this.rule.moveTargetName);

		if (this.rule.soundUri == null) {
			views.sound.setText("");
		} else {
			// Shows the ringtone title, or "Ringtone NOT found" when the URI no longer resolves.
			CharSequence text = trace(this.rule.soundUri);
			views.sound.setText(text);
		}

		if (this.rule.notificationIcon == 0) {
			views.icon.setText("");
		} else {
			views.icon.setText(getIconLabel(this.rule.notificationIcon));
		}
	}

	private String getIconLabel(int id) {
		// Finds the position of id in iconValues and returns the label at the same position. This
		// relies on the two resource arrays being parallel.
		int iIcon = MailUtils.indexOfInt(iconValues, id);
		return iconLabels[iIcon];
	}

	@Override
	protected boolean isBackHandled() {
		// The rule is saved before back handling continues.
		saveChanges();
		return super.isBackHandled();
	}

	private void saveChanges() {
		// Values of unchecked actions are cleared, so a value picked and then switched off is not
		// saved.
		if (!views.moveCheckbox.isChecked()) {
			this.rule.moveTargetPath = null;
			this.rule.moveTargetName = null;
		}
		if (!views.soundCheckbox.isChecked()) {
			this.rule.soundUri = null;
		}
		if (!views.iconCheckbox.isChecked()) {
			this.rule.notificationIcon = 0;
		}
		this.rule.save();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The ringtone picker is given every result first.
		ringtonePicker.handleResult(requestCode, resultCode, data);

		// Only request code 11 with a result that is not cancelled is read as a folder choice,
		// taken from its "Path" and "Name" extras.
		if (requestCode == 11 && resultCode != Activity.RESULT_CANCELED) {
			String path = data.getStringExtra("Path");
			String name = data.getStringExtra("Name");
			setMoveTarget(path, name);
		}
	}

	/**
	 * Resolves the stored URI through RingtoneManager to get a display title.
	 */
	private CharSequence trace(String uri) {
		Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(uri));
		if (ringtone == null) {
			return "Ringtone NOT found";
		}

		return ringtone.getTitle(this);
	}

	protected void showIconDialog(int notificationIcon) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(StringIds.notification_icon_title));
		// Preselects the rule's current icon in the single-choice list.
		int selected = MailUtils.indexOfInt(iconValues, notificationIcon);
		builder.setSingleChoiceItems(iconLabels, selected, new IconChosenListener(this));
		builder.setNegativeButton(android.R.string.cancel, new IconDialogCancelListener(this));
		builder.show();
	}

}
