package com.elmelia;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

/**
 * Strings' lookups: the application binds the resource ids; a member's text comes from the
 * resource of its name when there is one, else from the name; a text goes through the resource
 * named after it; plain texts stay as they are.
 */
@RunWith(AppTestRunner.class)
public class StringsTest {

	@Test
	public void idsAreBoundWhenTheApplicationStarts() {
		assertEquals(R.string.ok, Strings.ok);
		assertEquals(R.string.app_name, Strings.appName);
	}

	@Test
	public void memberTextComesFromItsResourceElseFromItsName() {
		assertEquals("OK", Strings.ok());
		assertEquals("Please wait", Strings.pleaseWait());
	}

	@Test
	public void textsGoThroughTheResourceNamedAfterThem() {
		assertEquals("OK", Strings.localize("ok"));
		assertEquals("Any date", Strings.translate("Any date"));
		assertEquals("ok", Strings.plain("ok"));
	}
}
