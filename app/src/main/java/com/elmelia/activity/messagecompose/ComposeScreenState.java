/*
 * Screen-level compose state: mode, recipient list, modified and sent markers, and address pairs.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.StringPair;
import com.elmelia.models.Attachment2;

import java.util.ArrayList;

public class ComposeScreenState {
	public int mode;
	public ArrayList<Attachment2> recipients;

	public boolean modified;
	public boolean sent;

	/**
	 * Created with the object, so the to and cc pairs are never null initially.
	 */
	public ComposeAddresses addresses = new ComposeAddresses();

	public static class ComposeAddresses {
		public StringPair toList = new StringPair();
		public StringPair ccList = new StringPair();
	}
}
