/*
 * Mutable flag set read and written by PreambleBuilder; state selects the mode, every show flag
 * starts true and dirty starts false.
 */
package com.elmelia.activity.messagecompose;

public class ComposeFlags {
	public int state;

	public boolean preambleVisible = true;
	public String preamble;
	public String signature;

	public boolean dirty = false;
	public boolean showPreamble = true;
	public boolean showSignature = true;
	public boolean showBody = true;
	public boolean showAttachments = true;
}
