/*
 * Stand-in for the address validator of Android's common library
 * (com.android.common.Rfc822Validator, which takes a default domain there), a class that no
 * registry serves: the AutoCompleteTextView.Validator of the compose screen's recipient fields,
 * which checks RFC 822 addresses.
 */
package com.android.common;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.Patterns;
import android.widget.AutoCompleteTextView;

public class Rfc822Validator implements AutoCompleteTextView.Validator {

	// One token whose address has a local part and a domain.
	@Override
	public boolean isValid(CharSequence text) {
		Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(text);
		return tokens.length == 1 && tokens[0].getAddress() != null
				&& Patterns.EMAIL_ADDRESS.matcher(tokens[0].getAddress()).matches();
	}

	// Drops from each address the characters an address cannot hold (spaces, brackets, quotes,
	// separators) and writes the tokens back separated by ", "; empty tokens are left out.
	@Override
	public CharSequence fixText(CharSequence invalidText) {
		StringBuilder fixed = new StringBuilder();
		for (Rfc822Token token : Rfc822Tokenizer.tokenize(invalidText)) {
			String address = token.getAddress() == null ? "" : token.getAddress().replaceAll("[\\s<>()\\[\\]\",;:\\\\]", "");
			if (address.isEmpty()) {
				continue;
			}
			token.setAddress(address);
			if (fixed.length() > 0) {
				fixed.append(", ");
			}
			fixed.append(TextUtils.isEmpty(token.getName()) ? address : token.toString());
		}
		return fixed;
	}
}
