/*
 * Dialog for editing one rich-text quick response. It shows the given text in an editor with a
 * toolbar, and stores a result code and text that the caller reads after the dialog closes. Save
 * and the back key keep the edited text with result -1. Cancel keeps the original text with result
 * 0.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.jalnetor.activity.BaseDialog;
import com.jalnetor.editor.EditorController;
import com.jalnetor.editor.EditorToolbar;
import com.jalnetor.editor.MyEditText;
import com.elmelia.R;

public class QuickResponseDialog extends BaseDialog implements View.OnClickListener {
	private QuickResponseViews views = new QuickResponseViews();
	private Spanned text;
	/**
	 * Stays 0 unless save or back sets it to -1.
	 */
	private int result;
	private EditorController editorHelper = new EditorController();

	public QuickResponseDialog(Context context, Spanned text) {
		super(context);
		getContext().setTheme(android.R.style.Theme_Light);
		// A null input becomes an empty SpannedString, so text is never null before editing
		// starts.
		if (text != null)
			this.text = new SpannedString(text);
		else
			this.text = new SpannedString("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_response_editor);

		// Views must be found before bindListeners and setText use them. The toolbar is set up
		// last, once the editor holds its text.
		findViews();
		bindListeners();

		views.editor.setText(text);

		setupToolbar();
	}

	private void setupToolbar() {
		EditorToolbar toolbar = new EditorToolbar();
		toolbar.bind(this, R.id.editor_toolbar);
		editorHelper.setup(this, resultDispatcher, menuDispatcher, views.editor, toolbar);
        toolbar.moreButton.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The editor controller sees each key-up first. The dialog's default handling still runs
		// afterward.
		editorHelper.onKeyUp(keyCode, event);

		return super.onKeyUp(keyCode, event);
	}

	private void bindListeners() {
		views.saveButton.setOnClickListener(this);
		views.cancelButton.setOnClickListener(this);
	}

	private void findViews() {
		views.editor = (MyEditText) findViewById(R.id.editor);
		views.saveButton = (Button) findViewById(R.id.save);
		views.cancelButton = (Button) findViewById(R.id.cancel);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stores the current edits and result -1 but does not call dismiss here.
		// super.onKeyDown still runs.
		boolean isBack = keyCode == KeyEvent.KEYCODE_BACK;
		if (isBack) {
			dismissWithText();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		if (v == views.saveButton) {
			onSaveClicked();
		} else if (v == views.cancelButton) {
			onCancelClicked();
		}
	}

	private void dismissWithText() {
		// Unlike onSaveClicked, this only records the text and result and leaves closing to the
		// caller.
		text = views.editor.getText();
		result = -1;
	}

	private void onSaveClicked() {
		text = views.editor.getText();
		result = -1;
		dismiss();
	}

	private void onCancelClicked() {
		// Cancel leaves text as it was: the constructor's copy, or whatever an earlier back press
		// stored.
		result = 0;
		dismiss();
	}

	public int getResult() {
		return result;
	}

	public Spanned getText() {
		return text;
	}
}
