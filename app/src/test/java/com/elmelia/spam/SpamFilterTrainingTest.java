package com.elmelia.spam;

import com.elmelia.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;

/**
 * The content filter learns from what the user marks: words taught as spam make a text spam,
 * words taught as ham make it ham (kept in the spam database's word table), and an empty text is
 * never classified. A message's verdict takes its parts in turn (text, HTML, subject): one spam part
 * makes it spam, else one ham part makes it ham, else it can't be decided.
 */
@RunWith(AppTestRunner.class)
public class SpamFilterTrainingTest {

	@Test
	public void taughtWordsDecideTheVerdict() {
		BayesianSpamFilter filter = com.jalnetor.commons.di.ServiceLocator.get(BayesianSpamFilter.class);
		for (int i = 0; i < 5; i++) {
			filter.teachSpam("cheap pills casino winner", BodyType2.Plain);
			filter.teachHam("meeting agenda minutes project", BodyType2.Plain);
		}

		assertEquals(SpamVerdict.Spam, filter.classify("casino winner pills", BodyType2.Plain));
		assertEquals(SpamVerdict.Ham, filter.classify("project meeting agenda", BodyType2.Plain));
		assertEquals(SpamVerdict.Unsure, filter.classify("", BodyType2.Plain));

		// the message's fields as the content loader fills them: subject in uid, HTML in subject
		assertEquals(SpamVerdict.Spam, SpamTraining.getMessageClass(message("project meeting", "agenda minutes", "casino winner pills")));
		assertEquals(SpamVerdict.Ham, SpamTraining.getMessageClass(message("", "", "meeting agenda minutes")));
		assertEquals(SpamVerdict.CanNotDecide, SpamTraining.getMessageClass(message("", "", "")));
	}

	private static com.elmelia.MessageInfo message(String text, String html, String subject) {
		com.elmelia.MessageInfo message = new com.elmelia.MessageInfo();
		message.body = text;
		message.subject = html;
		message.uid = subject;
		return message;
	}
}
