package com.elmelia.activity.messagecompose;

import com.elmelia.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Reply/forward quoting rules of the compose screen: the Action extra picks the mode, the
 * include-original box shows or hides the quote of a reply or forward, a new message has no
 * quote, headers or attachments of an original, and a sent message shows no quote.
 */
@RunWith(AppTestRunner.class)
public class ComposeQuotingTest {

	private static ComposeStateController controllerFor(int action) {
		ComposeFlags flags = new ComposeFlags();
		flags.mode = ComposeMode.fromValue(action);
		flags.preambleHeader = "On Monday, ann@example.com wrote:";
		flags.preambleFooter = "> hello";
		return new ComposeStateController(flags);
	}

	@Test
	public void actionExtraPicksTheMode() {
		assertEquals(ComposeMode.Reply, ComposeMode.fromValue(ComposeActions.ACTION_REPLY));
		assertEquals(ComposeMode.ReplyAll, ComposeMode.fromValue(ComposeActions.ACTION_REPLY_ALL));
		assertEquals(ComposeMode.Forward, ComposeMode.fromValue(ComposeActions.ACTION_FORWARD));
		assertEquals(ComposeMode.Compose, ComposeMode.fromValue(0));
	}

	@Test
	public void includeOriginalShowsOrHidesTheQuoteOfAReply() {
		ComposeStateController c = controllerFor(ComposeActions.ACTION_REPLY);
		c.setIncludeOriginal(false);
		assertFalse(c.getState().quoteVisible);
		assertEquals("On Monday, ann@example.com wrote:", c.buildQuote());

		c.setIncludeOriginal(true);
		assertTrue(c.getState().quoteVisible);
		assertTrue(c.getState().showHeaders);
		assertEquals("On Monday, ann@example.com wrote:\n> hello", c.buildQuote());
	}

	@Test
	public void newMessageAndSentMessageShowNoQuote() {
		ComposeStateController compose = controllerFor(5);
		compose.refresh();
		ComposeFlags f = compose.getState();
		assertFalse(f.quoteVisible || f.showHeaders || f.showAttachments || f.hidePreamble);

		ComposeStateController forward = controllerFor(ComposeActions.ACTION_FORWARD);
		forward.markDone();
		assertFalse(forward.getState().quoteVisible);
		assertFalse(forward.getState().showHeaders);
	}
}
