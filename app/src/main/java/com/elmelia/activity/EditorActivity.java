package com.elmelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.elmelia.ObjectCallback;
import com.jalnetor.commons.utils.DimensionUtils;

/**
 * Edits a text under a title. With plainText the initial text is shown as it is, otherwise it is
 * read as HTML. OK hands the EditText to the callback and closes; Back closes without it.
 */
public class EditorActivity extends Activity {
	private static final String EXTRA_TITLE = "Title";
	private static final String EXTRA_TEXT = "Text";
	private static final String EXTRA_PLAIN = "PlainText";
	private static final int MENU_OK = 1;

	/**
	 * One editor at a time: a callback cannot travel in an intent, so it waits here.
	 */
	private static ObjectCallback pendingCallback;

	private EditText editText;

	public static void open(String title, Activity activity, String initial, boolean plainText, ObjectCallback callback) {
		pendingCallback = callback;
		Intent intent = new Intent(activity, EditorActivity.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_TEXT, initial);
		intent.putExtra(EXTRA_PLAIN, plainText);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setTitle(intent.getStringExtra(EXTRA_TITLE));

		String initial = intent.getStringExtra(EXTRA_TEXT);
		editText = new EditText(this);
		int padding = DimensionUtils.dipToPx(8);
		editText.setPadding(padding, padding, padding, padding);
		if (initial != null) {
			editText.setText(intent.getBooleanExtra(EXTRA_PLAIN, false) ? initial : Html.fromHtml(initial));
		}
		setContentView(editText);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_OK, Menu.NONE, android.R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_OK) {
			ObjectCallback callback = pendingCallback;
			pendingCallback = null;
			if (callback != null) {
				callback.onEvent(editText);
			}
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
