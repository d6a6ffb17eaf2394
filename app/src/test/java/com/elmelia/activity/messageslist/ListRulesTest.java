/*
 * Unit checks of list rules that need no server: how ActionsSplit fills swipe slots 0 to 2 and its
 * overflow, that each ActionType's stored integer code reads back as the same action, and when a
 * SearchCriteria counts as empty.
 */
package com.elmelia.activity.messageslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elmelia.ActionType;
import com.elmelia.AppTestRunner;
import com.elmelia.filter.SearchCriteria;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The row's swipe action buttons, the stored action codes, and the folder filter. */
@RunWith(AppTestRunner.class)
public class ListRulesTest {

	@Test
	public void swipeActionsBeyondThreeGoToOverflow() {
		ActionsSplit few = new ActionsSplit(Arrays.asList(ActionType.Archive, ActionType.Delete));
		assertEquals(ActionType.Archive, few.getVisibleAction(0));
		assertEquals(ActionType.Delete, few.getVisibleAction(1));
		// With two actions, slots 0 and 1 hold them and the free third slot reads None, not
		// Overflow.
		assertEquals(ActionType.None, few.getVisibleAction(2));

		ActionsSplit many = new ActionsSplit(Arrays.asList(ActionType.Archive, ActionType.Move,
				ActionType.Delete, ActionType.MoveToSpam, ActionType.SaneBox));
		assertEquals(ActionType.Archive, many.getVisibleAction(0));
		assertEquals(ActionType.Move, many.getVisibleAction(1));
		// With five actions, slots 0 and 1 keep the first two, slot 2 becomes Overflow, and the
		// other three go to overflowActions in their given order.
		assertEquals(ActionType.Overflow, many.getVisibleAction(2));
		assertEquals(Arrays.asList(ActionType.Delete, ActionType.MoveToSpam, ActionType.SaneBox),
				many.overflowActions);

		// the stored code of each action reads back as the same action
		for (ActionType a : ActionType.values()) {
			assertEquals(a, ActionType.fromCode(ActionType.toInteger(a)));
		}
	}

	@Test
	public void filterIsEmptyOnlyWithNoTextAndNoKindPicked() {
		SearchCriteria c = new SearchCriteria();
		assertTrue(c.isEmpty());
		c.subject = "invoice";
		assertFalse(c.isEmpty());
		// Either text such as a subject or one kind picked, such as unread, is enough to make the
		// filter non-empty.
		SearchCriteria unread = new SearchCriteria();
		unread.unread = true;
		assertFalse(unread.isEmpty());
	}
}
