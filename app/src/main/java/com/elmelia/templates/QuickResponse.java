/*
 * A saved text template whose text is stored as markup and converted to styled or plain text when
 * read.
 */
package com.elmelia.templates;

import android.text.Spanned;

import com.jalnetor.commons.utils.SpannedUtils;
import com.elmelia.annotations.PrimaryKey;

public class QuickResponse {

	/**
	 * -1 means the response is not stored yet: saving it inserts a row and replaces this value
	 * with the new row id.
	 */
	public @PrimaryKey
	int databaseId = -1;
	public String text;

	@Override
	public String toString() {
		return getText();
	}

	public Spanned getSpannedText() {
		return SpannedUtils.toSpanned(text);
	}

	public String getText() {
		return SpannedUtils.toPlainText(text);
	}

	public void setText(Spanned text) {
		this.text = SpannedUtils.toMarkup(text);
	}
}
