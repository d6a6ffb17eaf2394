/*
 * Shows six check boxes, all checked at start: the first is for a fixed folder and the rest for
 * exactly five other folders, a count the constructor asserts. Clicking any box re-runs
 * updateOkButton, and OK only dismisses the dialog. Callers read the choice afterwards through
 * getSelectedFolders, which returns the folder ids stored as check-box tags. getFolders and
 * getCheckBoxes return arrays in the same order, so index i of one matches index i of the other.
 */
package com.elmelia;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.parsing.MailUtils;

import java.util.ArrayList;
import java.util.List;

public class SubscribedFoldersDialog extends Dialog {

	private DialogViews views = new DialogViews();
	private List<FolderOption> folders;
	private FolderOption fixedFolder;

	public SubscribedFoldersDialog(Context context, FolderOption fixedFolder,
			List<FolderOption> folders) {
		super(context);
		MailUtils.assertTrue(folders.size() == 5);
		this.fixedFolder = fixedFolder;
		this.folders = folders;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.subscribed_folders_dialog);

		// Any failure while wiring the views is shown through ErrorActivity instead of escaping
		// onCreate.
		try {
			findViews();

			bindListeners();

			populateCheckboxes();

			views.messageText.setText(String.format(
					Strings.subscribedFoldersFormat(), 5, 5));
			updateOkButton();
		} catch (Exception ex) {
			ErrorActivity.show(getContext(), ex);
		}
	}

	private void populateCheckboxes() {
		FolderOption[] folders = getFolders();
		CheckBox[] checkBoxes = getCheckBoxes();

		// The tag holds the folder id, so getCheckedTags can map checked boxes back to folders.
		for (int i = 0; i < checkBoxes.length; i++) {
			checkBoxes[i].setText(folderLabel(folders[i]));
			checkBoxes[i].setTag(folders[i].folderId);
		}

		for (int i = 0; i < checkBoxes.length; i++) {
			checkBoxes[i].setChecked(true);
		}
	}

	/**
	 * Falls back to the folder id when no display name is set.
	 */
	private String folderLabel(FolderOption folder) {
		return folder.displayName != null ? folder.displayName
				: folder.folderId;
	}

	private void findViews() {
		views.messageText = (TextView) findViewById(ViewIds.text);
		views.checkBox1 = (CheckBox) findViewById(ViewIds.checkbox1);
		views.checkBox2 = (CheckBox) findViewById(ViewIds.checkbox2);
		views.checkBox3 = (CheckBox) findViewById(ViewIds.checkbox3);
		views.checkBox4 = (CheckBox) findViewById(ViewIds.checkbox4);
		views.checkBox5 = (CheckBox) findViewById(ViewIds.checkbox5);
		views.checkBox6 = (CheckBox) findViewById(ViewIds.checkbox6);
		views.okButton = (Button) findViewById(ViewIds.ok);
	}

	private void bindListeners() {
		views.okButton.setOnClickListener(new OkClickListener(this));
		CheckClickListener listener = new CheckClickListener(this);
		CheckBox[] checkBoxes = getCheckBoxes();
		for (int i = 0; i < checkBoxes.length; i++) {
			checkBoxes[i].setOnClickListener(listener);
		}
	}

	protected void onCheckChanged() {
		updateOkButton();
	}

	/**
	 * First restores the first box's normal text colours by copying them from the second box, then
	 * re-enables OK. If all six boxes are checked, the first box turns red and OK is disabled, so
	 * the user must clear at least one box before confirming.
	 */
	private void updateOkButton() {
		views.checkBox1.setTextColor(views.checkBox2.getTextColors());
		views.okButton.setEnabled(true);

		CheckBox[] array = getCheckBoxes();
		int checked = countChecked(array);
		if (checked == 6) {
			views.checkBox1.setTextColor(Color.RED);
			views.okButton.setEnabled(false);
		}
	}

	protected void dismissDialog() {
		dismiss();
	}

	/**
	 * Collects the ids of the checked boxes in box order. When every box is checked, the fixed
	 * folder's id is removed, leaving the other five. Otherwise the list holds exactly the checked
	 * ids, and includes the fixed folder if its box is checked. Example: boxes 0 and 2 checked
	 * give [fixedFolder id, folders.get(1) id].
	 */
	public ArrayList<String> getSelectedFolders() {
		CheckBox[] checkBoxes = getCheckBoxes();
		ArrayList<String> folderIds = getCheckedTags(checkBoxes);
		int checked = countChecked(checkBoxes);
		if (checked == checkBoxes.length) {
			folderIds.remove(fixedFolder.folderId);
		}
		return folderIds;
	}

	private ArrayList<String> getCheckedTags(CheckBox[] checks) {
		ArrayList<String> folderIds = new ArrayList<String>();
		for (CheckBox box : checks) {
			if (box.isChecked()) {
				folderIds.add((String) box.getTag());
			}
		}
		return folderIds;
	}

	private int countChecked(CheckBox[] checks) {
		int c = 0;
		for (CheckBox box : checks) {
			if (box.isChecked())
				c++;
		}
		return c;
	}

	public CheckBox[] getCheckBoxes() {
		return new CheckBox[] { views.checkBox1, views.checkBox2,
				views.checkBox3, views.checkBox4, views.checkBox5,
				views.checkBox6 };
	}

	public FolderOption[] getFolders() {
		return new FolderOption[] { fixedFolder, folders.get(0),
				folders.get(1), folders.get(2), folders.get(3), folders.get(4) };
	}
}
