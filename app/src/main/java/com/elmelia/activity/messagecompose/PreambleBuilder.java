/*
 * Works out which compose parts to show from a ComposeFlags, and builds the preamble text. update
 * accepts only states 1, 2, 3 and 5 and throws for any other. State 5 hides body, signature,
 * preamble and attachments. States 1 to 3 copy preambleVisible into showPreamble. A dirty flag
 * then hides body, signature and preamble. The setters change one flag and call update, which ends
 * in the onUpdate hook that subclasses can override.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.StringUtils;

public class PreambleBuilder {

	private boolean updating;
	private ComposeFlags state;

	public PreambleBuilder(ComposeFlags state) {
		this.state = state;
	}

	public ComposeFlags getState() {
		return state;
	}

	public void update() {
		if (!(isReplyState() || isForwardState() || isPreambleState() || isSignatureState()))
			throw new RuntimeException("Unexpected " + state.state);

		if (isSignatureState()) {
			state.showBody = false;
			state.showSignature = false;
			state.showPreamble = false;
			state.showAttachments = false;
		}

		if (isReplyState() || isForwardState() || isPreambleState()) {
			if (state.preambleVisible)
				state.showPreamble = true;
			else
				state.showPreamble = false;
		}

		// Applied last, so dirty overrides the showPreamble value chosen above.
		if (state.dirty) {
			state.showBody = false;
			state.showSignature = false;
			state.showPreamble = false;
		}

		runUpdate();
	}

	private boolean isSignatureState() {
		return state.state == 5;
	}

	private boolean isPreambleState() {
		return state.state == 3;
	}

	private boolean isForwardState() {
		return state.state == 2;
	}

	private boolean isReplyState() {
		return state.state == 1;
	}

	public void setPreambleVisible(boolean preambleVisible) {
		state.preambleVisible = preambleVisible;
		update();
	}

	public void setPreambleRequested() {
		state.dirty = true;
		update();
	}

	/**
	 * The updating flag blocks reentry. If onUpdate calls a setter, the nested update still
	 * changes flags but does not run onUpdate again.
	 */
	private void runUpdate() {
		if (updating)
			return;

		updating = true;

		try {
			onUpdate();
		} finally {
			updating = false;
		}
	}

	protected void onUpdate() {
	}

	/**
	 * Hidden signature gives preamble, a --Preamble-- line and the signature, e.g. "Hi" and "Bob"
	 * give "Hi\n--Preamble--\nBob". With both signature and preamble shown it gives preamble then
	 * signature; otherwise only the preamble.
	 */
	public String getPreambleText() {
		if (!state.showSignature) {
			return join(state.preamble, "--Preamble--", state.signature);
		}

		if (state.showPreamble)
			return join(state.preamble, state.signature);

		return join(state.preamble);
	}

	private String join(String... items) {
		return StringUtils.join(items, "\n");
	}

}
