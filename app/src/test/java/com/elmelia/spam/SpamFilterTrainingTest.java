package com.elmelia.spam;

import com.elmelia.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

/**
 * The content filter learns from what the user marks: words taught as spam make a text spam,
 * words taught as ham make it ham (kept in the spam database's word table), and an empty text is
 * never classified.
 */
@RunWith(AppTestRunner.class)
public class SpamFilterTrainingTest {

	@Test
	public void taughtWordsDecideTheVerdict() {
		BayesianSpamFilter filter = new BayesianSpamFilter();
		for (int i = 0; i < 5; i++) {
			filter.teachSpam("cheap pills casino winner", BodyType2.Plain);
			filter.teachHam("meeting agenda minutes project", BodyType2.Plain);
		}

		assertEquals(SpamVerdict.Spam, filter.classify("casino winner pills", BodyType2.Plain));
		assertEquals(SpamVerdict.Ham, filter.classify("project meeting agenda", BodyType2.Plain));
		assertEquals(SpamVerdict.Unsure, filter.classify("", BodyType2.Plain));
	}
}
