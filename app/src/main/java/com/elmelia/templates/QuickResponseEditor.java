/*
 * Dialog for editing one QuickResponse as rich text. onCreate inflates the layout, finds the
 * views, attaches listeners, loads the response's stored text into the editor and wires the
 * rich-editor toolbar. Save writes the editor content back into the same response object and
 * persists it through QuickResponseManager before closing. Cancel closes without saving; Back
 * saves only when the editor is not empty.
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
import com.elmelia.LayoutIds;
import com.elmelia.ViewIds;

public class QuickResponseEditor extends BaseDialog implements View.OnClickListener {
	EditorViews views = new EditorViews();
	private RichEditor editorController = new RichEditor();
	private Activity activity;
	private QuickResponse response;

	public QuickResponseEditor(Activity activity, QuickResponse response) {
		super(activity);
		// Sets the light theme on the dialog's context before onCreate inflates any layout.
		getContext().setTheme(android.R.style.Theme_Light);
		this.activity = activity;
		this.response = response;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.quick_response_editor);
		// findViews must run first; the steps after it use the views it fills.
		findViews();
		// The text watcher is attached before setText, so loading the initial text already reaches
		// it.
		bindListeners();
		views.editor.setText(response.getSpanned());
		setupToolbar();
	}

	private void setupToolbar() {
		EditorToolbar toolbar = new EditorToolbar();
		toolbar.init(this, ViewIds.editor_toolbar);
		editorController.init(activity, views.editor, toolbar);
		// The toolbar is wired to the controller but hidden with GONE, so it takes no layout
		// space.
		toolbar.root.setVisibility(View.GONE);
	}

	private void bindListeners() {
		views.editor.addTextChangedListener(new TextChangeListener(this));
		views.save.setOnClickListener(this);
		views.cancel.setOnClickListener(this);
	}

	protected boolean hasText() {
		// Any character, whitespace included, counts as text.
		return views.editor.getText().length() > 0;
	}

	private void findViews() {
		views.editor = (MyEditText) findViewById(ViewIds.editor);
		views.save = (Button) findViewById(ViewIds.save);
		views.cancel = (Button) findViewById(ViewIds.cancel);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			saveIfNotEmpty();
			break;
		}
		// The key still goes to the base dialog after the optional save.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v == views.save) {
			saveAndClose();
		} else if (v == views.cancel) {
			discard();
		}
	}

	private void saveIfNotEmpty() {
		if (hasText()) {
			saveResponse();
		}
	}

	private void saveAndClose() {
		saveResponse();
		dismiss();
	}

	private void discard() {
		dismiss();
	}

	private void saveResponse() {
		QuickResponseManager quickResponseManager = ServiceLocator.get(QuickResponseManager.class);

		// Mutates the response passed in, so any holder of that same object sees the new text
		// before the save runs.
		response.setSpanned(views.editor.getText());
		quickResponseManager.save(response);
	}
}
