/*
 * Dialog for editing the rich text of one response. onCreate finds the views, attaches the
 * listeners, loads the response's styled text and sets up the formatting toolbar. Saving writes
 * the editor text back into the same response object and hands it to the store. The back key saves
 * the text before closing if any exists, and cancel closes without saving.
 */
package com.elmelia.templates;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.jalnetor.activity.BaseDialog;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.editor.RichEditor;
import com.jalnetor.editor.EditorToolbar;
import com.jalnetor.editor.MyEditText;
import com.elmelia.R;

public class QuickResponseEditorDialog extends BaseDialog implements
		View.OnClickListener {

	private Activity host;
	EditorViews views = new EditorViews();
	private RichEditor editorHelper = new RichEditor();
	private QuickResponse response;

	public QuickResponseEditorDialog(Activity activity, QuickResponse response) {
		super(activity);
		// The light theme is set on the dialog context in the constructor, before onCreate
		// inflates the layout.
		getContext().setTheme(android.R.style.Theme_Light);
		host = activity;
		this.response = response;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.quick_response_editor);

		findViews();

		bindListeners();

		// The text is set after the watcher is attached, so the watcher also sets the save
		// button's starting state.
		views.text.setText(response.getSpannedText());
		setupToolbar();
	}

	private void setupToolbar() {
		EditorToolbar toolbar = new EditorToolbar();
		toolbar.bind(this, R.id.editor_toolbar);

		editorHelper.init(host, views.text, toolbar);

		toolbar.extraButton.setVisibility(View.GONE);
	}

	private void bindListeners() {
		views.text.addTextChangedListener(new EditorTextWatcher(this));
		views.saveButton.setOnClickListener(this);
		views.cancelButton.setOnClickListener(this);
	}

	protected boolean hasText() {
		return views.text.getText().length() > 0;
	}

	private void findViews() {
		views.text = (MyEditText) findViewById(R.id.editor);
		views.saveButton = (Button) findViewById(R.id.save);
		views.cancelButton = (Button) findViewById(R.id.cancel);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Empty text is not saved on back, and the key is passed to super in both cases.
			saveIfChanged();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v == views.saveButton) {
			saveAndDismiss();
		} else if (v == views.cancelButton) {
			dismissWithoutSaving();
		}
	}

	private void saveIfChanged() {
		if (hasText()) {
			save();
		}
	}

	private void saveAndDismiss() {
		save();
		dismiss();
	}

	private void dismissWithoutSaving() {
		dismiss();
	}

	private void save() {
		QuickResponseStore store = ServiceLocator
				.get(QuickResponseStore.class);
		// The editor's styled text is converted to markup on the response before the store
		// persists it.
		response.setText(views.text.getText());
		store.save(response);
	}
}
