/*
 * Wraps an AlertDialog holding a single-line autocomplete field, a red warning line and a hidden
 * message line, stacked vertically. Setters either configure the builder or act on the views
 * directly. display creates the dialog from the builder once and reuses it. showDialog fills every
 * field from a params object, then shows the dialog and returns it.
 */
package com.elmelia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jalnetor.commons.utils.ContextThemes;
import com.jalnetor.commons.utils.LineListener;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.helpers.AppHelper;

public class InputDialog {

	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private AutoCompleteTextView input;
	private TextView warningView;
	private TextView messageView;

	public InputDialog(Context context) {
		buildDialog(context);
	}

	public static InputDialog showDialog(Context context, InputDialogParams args) {

		final InputDialog inputDialog = new InputDialog(context);

		// With null args a fresh InputDialogParams is used, so every text field is null, the input
		// type is 0 and there is no callback.
		InputDialogParams params = args == null ? new InputDialogParams() : args;

		inputDialog.setTitle(params.title);
		inputDialog.setMessage(params.message);
		inputDialog.setHint(params.hint);
		inputDialog.setInputType(params.inputType);
		inputDialog.setText(params.text);

		final LineListener callback = params.callback;
		inputDialog.setPositiveListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The text is read when OK is pressed, not when the dialog was built, so it
				// includes the user's edits.
				String value = inputDialog.getText();
				if (callback != null) {
					callback.onLine(value);
				}
			}
		});
		inputDialog.display();

		return inputDialog;
	}

	private void buildDialog(Context context) {

		// The themed context replaces the caller's before the builder or any view is made, so all
		// of them share the dialog theme.
		context = ContextThemes.createDialogContext(context);

		builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		// With a null listener, Cancel only dismisses the dialog.
		builder.setNegativeButton(Strings.cancel(), null);

		input = new AutoCompleteTextView(context);
		input.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		input.setSingleLine();

		warningView = new TextView(context);
		warningView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		warningView.setTextColor(Color.RED);

		messageView = new TextView(context);
		messageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		messageView.setVisibility(View.GONE);

		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(AppHelper.retryCount, AppHelper.skippedCount, AppHelper.retryCount, AppHelper.retryCount);

		layout.addView(input);
		layout.addView(warningView);
		layout.addView(messageView);

		builder.setView(layout);
	}

	public void display() {
		// The builder becomes a dialog only on the first display. Builder setters such as setTitle
		// or setPositiveListener called after that do not reach the dialog already shown.
		if (dialog == null) {
			dialog = builder.create();
		}
		dialog.show();
	}

	public void setInputType(int inputType) {
		input.setInputType(inputType);
	}

	public void setPositiveListener(DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(Strings.ok(), listener);
	}

	public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
		input.setAdapter(adapter);
	}

	public void setTitle(CharSequence title) {
		builder.setTitle(title);
	}

	public void setText(String text) {
		input.setText(text);
	}

	public EditText getInput() {
		return input;
	}

	public void setHint(String hint) {
		input.setHint(hint);
	}

	public String getText() {
		return input.getText().toString();
	}

	public void setMessage(String message) {
		messageView.setVisibility(View.GONE);
		// The line is hidden first, so a later call with an empty message clears a previous one
		// from view.
		if (!StringUtils.isNullOrEmpty(message)) {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		}
	}

	/**
	 * The red line below the input.
	 */
	public void setErrorText(String text) {
		// Unlike setMessage, this never changes visibility; an empty text just leaves a blank
		// line.
		warningView.setText(text);
	}
}
