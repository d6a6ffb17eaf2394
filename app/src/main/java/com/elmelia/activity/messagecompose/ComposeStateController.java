/*
 * Derives the compose screen's visibility flags from its mode and options and builds the quote
 * header text. Callers change includeOriginal or mark the message done; each change runs refresh,
 * which rewrites the shared ComposeFlags and then notifies subclasses through onStateChanged. A
 * subclass that calls a setter from inside onStateChanged does not trigger a nested notification.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.pub.commons.utils.StringUtils;

public class ComposeStateController {
	private ComposeFlags state;
	private boolean updating;

	public ComposeStateController(ComposeFlags state) {
		this.state = state;
	}

	private String joinLines(String... items) {
		return StringUtils.join(items, "\n");
	}

	private boolean isCompose() {
		return state.mode == ComposeMode.Compose;
	}

	private boolean isForward() {
		return state.mode == ComposeMode.Forward;
	}

	private boolean isReplyAll() {
		return state.mode == ComposeMode.ReplyAll;
	}

	private boolean isReply() {
		return state.mode == ComposeMode.Reply;
	}

	/**
	 * Reentrancy guard: a refresh triggered during onStateChanged updates the flags but skips the
	 * inner callback; finally clears the guard even if the callback throws.
	 */
	private void updateOnce() {
		if (updating) {
			return;
		}
		updating = true;

		try {
			onStateChanged();
		} finally {
			updating = false;
		}
	}

	protected void onStateChanged() {
	}

	public void setIncludeOriginal(boolean includeOriginal) {
		state.includeOriginal = includeOriginal;
		refresh();
	}

	public ComposeFlags getState() {
		return state;
	}

	/**
	 * Order matters: mode defaults first, then quoting, then the finished override last, so a
	 * finished message always ends with headers and quote off; a mode outside the four known
	 * values, including null, throws.
	 */
	public void refresh() {
		// reply and forward modes keep their flags here
		if (isReply() || isReplyAll() || isForward()) {
		} else if (isCompose()) {
			state.showHeaders = false;
			state.hidePreamble = false;
			state.quoteVisible = false;
			state.showAttachments = false;
		} else {
			throw new RuntimeException("Unexpected " + state.mode);
		}

		// configure quoting

		if (isReply() || isReplyAll() || isForward()) {
			if (state.includeOriginal) {
				state.quoteVisible = true;
			} else {
				state.quoteVisible = false;
			}
		}

		// a finished message shows neither headers nor quote

		if (state.finished) {
			state.showHeaders = false;
			state.hidePreamble = false;
			state.quoteVisible = false;
		}

		// update

		updateOnce();
	}

	public void markDone() {
		state.finished = true;
		refresh();
	}

	/**
	 * With hidePreamble set and quoteVisible true the result is header and footer on two lines;
	 * with hidePreamble false the literal preamble marker sits between them.
	 */
	public String buildQuote() {
		String header = state.preambleHeader;
		String footer = state.preambleFooter;
		String preamble = "--Preamble--";

		String quote;
		if (state.hidePreamble) {
			if (state.quoteVisible) {
				quote = joinLines(header, footer);
			} else {
				quote = joinLines(header);
			}
		} else {
			quote = joinLines(header, preamble, footer);
		}

		return quote;
	}
}
