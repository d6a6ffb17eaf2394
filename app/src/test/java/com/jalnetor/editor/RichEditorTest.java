/*
 * Builds a RichEditor over a MyEditText with a toolbar whose bold field holds a plain View. One
 * click adds a single bold StyleSpan over the selected "Hello", and a second click over the same
 * selection removes it.
 */
package com.jalnetor.editor;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.style.StyleSpan;
import android.view.View;

import com.elmelia.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * The rich editor's style buttons: a press turns the style on over the selection, a second press
 * over the same selection turns it off again.
 */
@RunWith(AppTestRunner.class)
public class RichEditorTest {

	@Test
	public void boldButtonTogglesBoldOverTheSelection() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		MyEditText edit = new MyEditText(activity);
		EditorToolbar toolbar = new EditorToolbar();
		toolbar.bold = new View(activity);
		new RichEditor().init(activity, edit, toolbar);

		edit.setText("Hello world");
		// The selection from 0 to 5 covers "Hello" in "Hello world".
		edit.setSelection(0, 5);
		toolbar.bold.performClick();

		Editable text = edit.getText();
		StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
		assertEquals(1, bold.length);
		assertEquals(Typeface.BOLD, bold[0].getStyle());
		assertEquals("Hello", text.subSequence(text.getSpanStart(bold[0]), text.getSpanEnd(bold[0])).toString());

		toolbar.bold.performClick();
		// All StyleSpans are counted here, not just bold ones, so the check shows the second click
		// leaves no style span of any kind.
		assertEquals(0, text.getSpans(0, text.length(), StyleSpan.class).length);
	}
}
