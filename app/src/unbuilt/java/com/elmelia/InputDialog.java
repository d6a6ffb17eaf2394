/*
 * Builds a single-line text input dialog on AlertDialog.Builder, with a red warning label and a
 * hidden error label below the field. Setters act on the builder or the views. show creates the
 * dialog once and reuses it after that. create applies the options, wires the positive button to
 * send the text to the callback, and shows the dialog.
 */
package com.elmelia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jalnetor.commons.utils.ContextUtils;
import com.jalnetor.commons.utils.StringCallback;
import com.jalnetor.commons.utils.StringUtils;

public class InputDialog {
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private AutoCompleteTextView input;
	private TextView warningLabel;
	private TextView errorLabel;

	public static InputDialog create(Context context, InputDialogOptions options) {
		InputDialog d = new InputDialog(context);

		// A null options object behaves like a default one: no title, hint, text or callback, and
		// input type zero.
		if (options == null) {
			options = new InputDialogOptions();
		}

		d.setTitle(options.title);
		d.setErrorText(options.errorMessage);
		d.setHint(options.hint);
		d.setInputType(options.inputType);
		d.setText(options.text);

		StringCallback callback = options.callback;
		d.setPositiveListener(new InputDialogClickListener(d, callback));
		d.show();
		return d;
	}

	public InputDialog(Context context) {
		initViews(context);
	}

	public void setTitle(CharSequence title) {
		builder.setTitle(title);
	}

	public void setPositiveListener(DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(Strings.ok(), listener);
	}

	private void initViews(Context context) {
		Context builderContext = ContextUtils.wrap(context);
		builder = new AlertDialog.Builder(builderContext);
		builder.setCancelable(true);
		// Cancel has no listener, so it only closes the dialog.
		builder.setNegativeButton(Strings.cancel(), null);

		input = new AutoCompleteTextView(builderContext);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height fitted to the
		// content.
		input.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		input.setSingleLine();

		warningLabel = new TextView(builderContext);
		warningLabel.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		warningLabel.setTextColor(Color.RED);

		errorLabel = new TextView(builderContext);
		errorLabel.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		// Starts hidden; setErrorText shows it only for non-empty text.
		errorLabel.setVisibility(View.GONE);

		LinearLayout layout = new LinearLayout(builderContext);
		layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(10, 10, 10, 10);
		layout.addView(input);
		layout.addView(warningLabel);
		layout.addView(errorLabel);

		builder.setView(layout);
	}

	public void show() {
		// Built on the first show only, so title, buttons and view must be set before then; later
		// calls show the same dialog again.
		if (dialog == null) {
			dialog = builder.create();
		}
		dialog.show();
	}

	public EditText getInput() {
		return input;
	}

	public String getText() {
		return input.getText().toString();
	}

	public void setText(String text) {
		input.setText(text);
	}

	public void setHint(String hint) {
		input.setHint(hint);
	}

	public void setInputType(int inputType) {
		input.setInputType(inputType);
	}

	public void setErrorText(String text) {
		// Hiding first lets null or empty text clear an earlier error; for example,
		// setErrorText("") after an error hides the label.
		errorLabel.setVisibility(View.GONE);
		if (!StringUtils.isNullOrEmpty(text)) {
			errorLabel.setVisibility(View.VISIBLE);
			errorLabel.setText(text);
		}
	}

	/**
	 * The type bound requires an adapter that is both a ListAdapter and Filterable, which
	 * AutoCompleteTextView needs for its suggestions.
	 */
	public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
		input.setAdapter(adapter);
	}
}
