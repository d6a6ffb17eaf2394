package com.elmelia.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elmelia.AppTestRunner;
import com.elmelia.contacts.ContactRecord;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The contacts chooser's filter and the excerpt a search hit shows. */
@RunWith(AppTestRunner.class)
public class SearchRulesTest {
	private static ContactRecord contact(String name, String address) {
		ContactRecord c = new ContactRecord();
		c.displayName = name;
		c.address = address;
		return c;
	}

	@Test
	public void chooserKeepsContactsHoldingEveryTermAtAWordStartUpToTop() {
		ContactRecord ann = contact("Ann Smith", "ann@example.test");
		ContactRecord bob = contact("Bob Banner", "bob@example.test");
		ContactRecord joan = contact("Joan Smithers", "joan@example.test");
		List<ContactRecord> all = Arrays.asList(ann, bob, joan);

		// "an" only counts at a word start: Ann, not Joan or Banner.
		assertEquals(Arrays.asList(ann), SearchHighlighter.filter(all, "an", 10, false));
		// every term must be found; the address is tried when the name fails
		assertEquals(Arrays.asList(ann, joan), SearchHighlighter.filter(all, "smith", 10, false));
		assertEquals(Arrays.asList(bob), SearchHighlighter.filter(all, "example bob", 10, false));
		assertEquals(Arrays.asList(ann), SearchHighlighter.filter(all, "smith", 1, false));
		// an empty query lists nothing unless asked to show everything
		assertTrue(SearchHighlighter.filter(all, "", 10, false).isEmpty());
		assertEquals(all, SearchHighlighter.filter(all, "", Integer.MAX_VALUE, true));
	}

	@Test
	public void excerptStartsWhereMatchesAreDensest() {
		Highlighter h = new IndexHighlighter(10);
		String text = "cat.......dog.dog.dog.....";
		assertEquals("dog.dog.do", h.highlight(text, "dog"));
		// no match, or no terms: the start of the text, cut to the length
		assertEquals("cat.......", h.highlight(text, "fox"));
		assertEquals("cat.......", h.highlight(text));
	}
}
