/*
 * Dialog for editing a styled quick response with a formatting toolbar. The caller passes the
 * starting text and shows the dialog, then after dismissal reads getResult and getEditedText. Save
 * and the back key store the editor's content with RESULT_OK. Cancel keeps the starting text and
 * reports RESULT_CANCELED.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.jalnetor.activity.BaseDialog;
import com.jalnetor.editor.RichEditor;
import com.jalnetor.editor.EditorToolbar;
import com.jalnetor.editor.MyEditText;
import com.elmelia.LayoutIds;
import com.elmelia.ViewIds;

public class QuickResponseDialog extends BaseDialog implements View.OnClickListener
{
	private QuickResponseViews views = new QuickResponseViews();
	private RichEditor editorHelper = new RichEditor();
	private Spanned text;
	/**
	 * Stays 0 until a button or the back key sets it, and 0 equals Activity.RESULT_CANCELED, so
	 * any other way of closing reads as cancelled.
	 */
	private int result;
	
	public QuickResponseDialog(Context context, Spanned spanned) {
		super(context);
		
		// Set in the constructor so the theme is in place before onCreate inflates the layout.
		getContext().setTheme(android.R.style.Theme_Light);
		
		if (spanned != null) {
			// Copies the text into an immutable SpannedString; a null argument becomes empty text.
			text = new SpannedString(spanned);	
		} else {
			text = new SpannedString("");	
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.quick_response_editor);
		// Views are looked up only after setContentView, because findViewById searches the content
		// just set.
		bindViews();
		wireButtons();
		views.editor.setText(text);
		setupToolbar();
	}
	
	private void setupToolbar() {
		EditorToolbar toolbar = new EditorToolbar();
		toolbar.bind(this, ViewIds.editor_toolbar);
		editorHelper.init(activity, views.editor, toolbar);
		toolbar.extraPanel.setVisibility(View.GONE);
	}
	
	private void wireButtons() {
		views.saveButton.setOnClickListener(this);
		views.cancelButton.setOnClickListener(this);
	}

	private void bindViews() {
		views.editor = (MyEditText) findViewById(ViewIds.editor);
		views.saveButton = (Button) findViewById(ViewIds.save);
		views.cancelButton = (Button) findViewById(ViewIds.cancel);		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelAndCapture();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v == views.saveButton) {
			saveAndDismiss();
		} else if (v == views.cancelButton) {
			cancelAndDismiss();
		}
	}
	
	/**
	 * Runs before super.onKeyDown handles the back key, so the edited text is kept and the result
	 * already set to OK.
	 */
	private void cancelAndCapture() {
		text = views.editor.getText();
		result = Activity.RESULT_OK;
	}

	private void saveAndDismiss() {
		text = views.editor.getText();
		result = Activity.RESULT_OK;
		dismiss();
	}
	
	private void cancelAndDismiss() {
		result = Activity.RESULT_CANCELED;
		dismiss();
	}

	public int getResult() {
		return result;
	}

	public Spanned getEditedText() {
		return text;
	}
}
