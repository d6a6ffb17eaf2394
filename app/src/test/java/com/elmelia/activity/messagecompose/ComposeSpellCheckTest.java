package com.elmelia.activity.messagecompose;

import com.elmelia.AppTestRunner;
import com.elmelia.standins.SpellServerStandIn;
import com.jalnetor.speller.SpellResult;
import com.jalnetor.speller.SpellSettings;
import com.jalnetor.speller.SpellerClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The body of a message being written goes to the spell server (the stand-in on loopback,
 * named by the speller.url setting) as the compose screen's spell button sends it (the speller's
 * client, in the saved speller language), and the misspelt word comes back with its place and
 * suggestions.
 */
@RunWith(AppTestRunner.class)
public class ComposeSpellCheckTest {
	private SpellServerStandIn server;

	@Before
	public void startServer() throws Exception {
		server = new SpellServerStandIn();
		System.setProperty("speller.url", server.url());
	}

	@After
	public void stopServer() {
		System.clearProperty("speller.url");
		server.stop();
	}

	@Test
	public void misspeltWordOfTheBodyIsReportedWithSuggestions() throws Exception {
		String body = "Thanks for the mesage, see you today.";
		List<SpellResult> results = SpellerClient.checkSpellingInLanguage(RuntimeEnvironment.getApplication(), body,
				SpellSettings.load().language);

		assertEquals(1, results.size());
		SpellResult result = results.get(0);
		assertEquals("mesage", body.substring(result.offset, result.offset + result.length));
		assertTrue(Arrays.asList(result.suggestions).contains("message"));
	}
}
