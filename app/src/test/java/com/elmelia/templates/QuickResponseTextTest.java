package com.elmelia.templates;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.elmelia.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

/**
 * A quick response keeps its text as markup: the editor's styled text comes back styled, the list
 * shows it as plain text, and a new response (no text yet) opens empty.
 */
@RunWith(AppTestRunner.class)
public class QuickResponseTextTest {

	@Test
	public void editedTextKeepsItsStyleAndListsAsPlainText() {
		SpannableString edited = new SpannableString("Thanks, see you soon");
		edited.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		QuickResponse response = new QuickResponse();
		response.setText(edited);

		assertEquals("Thanks, see you soon", response.toString());
		Spanned back = response.getSpannedText();
		StyleSpan[] bold = back.getSpans(0, back.length(), StyleSpan.class);
		assertEquals(1, bold.length);
		assertEquals("Thanks", back.subSequence(back.getSpanStart(bold[0]), back.getSpanEnd(bold[0])).toString());
	}

	@Test
	public void newResponseOpensEmpty() {
		QuickResponse response = new QuickResponse();
		assertEquals("", response.getText());
		assertEquals(0, response.getSpannedText().length());
	}
}
