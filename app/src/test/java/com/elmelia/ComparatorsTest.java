/*
 * Sorts four mixed-case groups with Comparators.groupComparator, then compares their names, joined
 * by List.toString, with the case-blind alphabetical order.
 */
package com.elmelia;

import static org.junit.Assert.assertEquals;

import com.elmelia.activity.addressbook.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The groups list sorts its groups by name through Comparators, ignoring case. */
@RunWith(AppTestRunner.class)
public class ComparatorsTest {

	@Test
	public void groupsSortByNameIgnoringCase() {
		List<Group> groups = new ArrayList<Group>();
		for (String name : new String[] { "Gamma", "work", "beta", "Alpha" }) {
			Group g = new Group();
			g.name = name;
			groups.add(g);
		}
		// A case-sensitive order would give Alpha, Gamma, beta, work, so the expected string tells
		// the two orders apart.
		Collections.sort(groups, Comparators.groupComparator);
		List<String> names = new ArrayList<String>();
		for (Group g : groups) {
			names.add(g.name);
		}
		assertEquals("[Alpha, beta, Gamma, work]", names.toString());
	}
}
