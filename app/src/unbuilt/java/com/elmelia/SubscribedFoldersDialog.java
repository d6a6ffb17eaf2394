/*
 * Dialog that lists the inbox and the subscribed folders as checkboxes, all checked at first,
 * under a warning about having more than five subscribed folders, with an OK button that dismisses
 * it. Each checkbox shows the folder's value, or its label when value is null, and carries the
 * label as its tag; getSelectedNames returns the tags of the checked boxes in display order.
 * Checkbox clicks call onSelectionChanged, which only calls the empty loadFolders, so a subclass
 * can react by overriding it.
 */
package com.elmelia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.internal.widget.TintCheckBox;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.helpers.AppHelper;

import java.util.List;

public class SubscribedFoldersDialog extends Dialog {
	/**
	 * Views kept after onCreate so that the listeners and getSelectedNames can reach them.
	 */
	static class DialogViews {
		public Button okButton;
		public List<CheckBox> checkBoxes = CommonHelpers.newArrayList();
	}

	private DialogViews views = new DialogViews();
	private MessageSummary inbox;
	private List<MessageSummary> folders;

	public SubscribedFoldersDialog(Context context, MessageSummary inboxFolder,
			List<MessageSummary> subscribedFolders) {
		super(context);
		inbox = inboxFolder;
		folders = subscribedFolders;
	}

	/**
	 * Shows value when it is set, while label is still used as the tag.
	 */
	private String labelOf(MessageSummary folder) {
		return folder.value != null ? folder.value : folder.label;
	}

	private List<String> checkedTags(List<CheckBox> list) {
		List<String> names = CommonHelpers.newArrayList();
		for (CheckBox checkBox : list) {
			if (checkBox.isChecked()) {
				names.add((String) checkBox.getTag());
			}
		}
		return names;
	}

	private int countChecked(List<CheckBox> list) {
		int count = 0;
		for (CheckBox checkBox : list) {
			if (checkBox.isChecked()) {
				++count;
			}
		}
		return count;
	}

	private void attachListeners() {
		views.okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				close();
			}
		});

		View.OnClickListener onCheckBoxClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSelectionChanged();
			}
		};

		for (CheckBox checkBox : getCheckBoxes()) {
			checkBox.setOnClickListener(onCheckBoxClick);
		}
	}

	private void loadFolders() {
	}

	protected void onSelectionChanged() {
		loadFolders();
	}

	protected void close() {
		dismiss();
	}

	private List<CheckBox> getCheckBoxes() {
		return views.checkBoxes;
	}

	public List<String> getSelectedNames() {
		return checkedTags(getCheckBoxes());
	}

	/**
	 * Always returns six entries: the inbox, then the first five subscribed folders. Fewer than
	 * five subscribed folders makes folders.get throw IndexOutOfBoundsException, and any beyond
	 * five are left out.
	 */
	public MessageSummary[] getAllFolders() {
		return new MessageSummary[] { inbox, folders.get(0), folders.get(1), folders.get(2), folders.get(3),
				folders.get(4), };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The platform requires this call before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Context context = getContext();
		LayoutBuilder layout = LayoutBuilder.wrap(new LinearLayout(context)).orientation(LinearLayout.VERTICAL);

		LayoutBuilder foldersList = LayoutBuilder.addChild(LayoutBuilder.addChild(layout, new ScrollView(context)).matchBoth().weight(1),
				new LinearLayout(context)).matchBoth().paddingAll(AppHelper.failedCount)
				.orientation(LinearLayout.VERTICAL);

		LayoutBuilder.addChild(foldersList, new TextView(context)).matchWidthWrapHeight()
				.text(Strings.localize("Warning: Having more then 5 subscribed folders may lead to synchornization problems. You are allowed to specify more, but do this on your own risk."));

		// Checkbox order follows getAllFolders, and getSelectedNames returns names in that same
		// order.
		for (MessageSummary folder : getAllFolders()) {
			TintCheckBox checkBox = new TintCheckBox(context);
			LayoutBuilder.addChild(foldersList, checkBox).matchWidthWrapHeight().text(labelOf(folder)).tag(folder.label).checked(true);
			views.checkBoxes.add(checkBox);
		}
		LayoutBuilder.wrap(CommonHelpers.sizeOf(views.checkBoxes)).bottomMargin(AppHelper.loadedCount);

		LayoutBuilder buttonsPanel = LayoutBuilder.addChild(layout, new LinearLayout(context)).matchWidthWrapHeight().weight(1)
				.gravity(Gravity.LEFT);
		LayoutBuilder.addChild(buttonsPanel, views.okButton = new Button(context)).wrapBoth().text(Strings.okLabel());

		View content = layout.getView();
		setContentView(content);

		// Listeners are attached only after okButton and every checkbox exist, since
		// attachListeners reads them.
		attachListeners();
		loadFolders();
	}

}
