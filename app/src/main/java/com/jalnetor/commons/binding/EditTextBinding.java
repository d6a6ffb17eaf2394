/*
 * An EditText binding that buffers text and a TextWatcher until a view is attached, then applies
 * them in setView. It also installs a key listener that turns Enter or D-pad center key-down
 * events into EnterListener.onEnter calls.
 */
package com.jalnetor.commons.binding;

import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.jalnetor.commons.utils.CommonHelpers;

public class EditTextBinding extends Binding {
	private EditText editText;
	private TextWatcher textWatcher;
	private EnterListener listener;
	private String pendingText;
	private boolean focusRequested;

	private EditText getEditText() {
		return (EditText) view;
	}

	public void notifyEnter() {
		if (null != listener)
			listener.onEnter();
	}

	public void setTextWatcher(TextWatcher watcher) {
		// With a view attached the watcher is added right away; otherwise setView adds it later.
		this.textWatcher = watcher;
		if (!isViewNull())
			this.editText.addTextChangedListener(this.textWatcher);
	}

	@Override
	protected void setView(View view) {
		super.setView(view);
		// The attached view must be an EditText, or this cast throws.
		this.editText = (EditText) view;
		if (null != pendingText)
			this.editText.setText(pendingText);
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// The key counts as handled only when a listener exists; otherwise it passes on to
				// normal handling.
				if (KeyEvent.ACTION_DOWN == event.getAction()) {
					if (KeyEvent.KEYCODE_ENTER == keyCode || KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
						if (null != listener) {
							notifyEnter();
							handled = true;
						}
					}
				}
				return handled;
			}
		});
		if (null != this.textWatcher)
			this.editText.addTextChangedListener(this.textWatcher);
	}

	public void setListener(EnterListener listener) {
		this.listener = listener;
	}

	public void setText(String text) {
		// Detached, null is stored as an empty string.
		if (null != view)
			getEditText().setText(text);
		else
			pendingText = null != text ? text : "";
	}

	public void setTextAndNotify(String string) {
		setText(string);
		// A detached binding has no widget to fire text events, so the watcher is called directly
		// with a null Editable.
		if (!hasView() && null != textWatcher)
			textWatcher.afterTextChanged(null);
	}

	public String getText() {
		// Detached and never given text, this returns null.
		return null != view ? CommonHelpers.stringOf((Object) getEditText().getText()) : pendingText;
	}

	public void requestFocus() {
		// The flag stays set for isFocusRequested to report; setView does not request focus on its
		// own.
		focusRequested = true;
		if (!isViewNull())
			view.requestFocus();
	}

	public boolean isFocusRequested() {
		return focusRequested;
	}
}
