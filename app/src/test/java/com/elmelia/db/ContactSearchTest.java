package com.elmelia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elmelia.AppTestRunner;
import com.elmelia.contacts.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

/**
 * The contact search the address fields and the chooser use: every typed word must stand in one
 * field, at most the limit is returned, an empty query lists all only for the chooser.
 */
@RunWith(AppTestRunner.class)
public class ContactSearchTest {
	private static Contact contact(String name, String email) {
		Contact c = new Contact();
		c.name = name;
		c.email = email;
		return c;
	}

	@Test
	public void everyWordMustStandInOneField() {
		Contact ann = contact("Ann Lee", "ann@example.org");
		Contact bob = contact("Bob Ann", "bob@example.org");
		Contact lee = contact("Lee Smith", "ann.smith@example.org");
		List<Contact> all = Arrays.asList(ann, bob, lee);

		assertEquals(Arrays.asList(ann), SearchFilter.filterItems(all, "lee ann", 11, false));
		assertEquals(Arrays.asList(ann, bob), SearchFilter.filterItems(all, "ann", 2, false));
	}

	@Test
	public void emptyQueryListsAllOnlyWhenAskedTo() {
		List<Contact> all = Arrays.asList(contact("Ann", "a@b.c"));
		assertTrue(SearchFilter.filterItems(all, "", 11, false).isEmpty());
		assertEquals(all, SearchFilter.filterItems(all, "", Integer.MAX_VALUE, true));
	}
}
