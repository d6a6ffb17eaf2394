package com.elmelia.rules;

import com.elmelia.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;

/**
 * The rules incoming mail goes through: a rule matches on its sender or its subject (wildcards,
 * any case), only on its days and within its hours; the first matching rule wins, and what no
 * rule moves stays.
 */
@RunWith(AppTestRunner.class)
public class RuleMatchingTest {

	private static Message message(String from, String subject) throws Exception {
		MimeMessage m = new MimeMessage(Session.getInstance(new Properties()));
		m.setFrom(new InternetAddress(from));
		m.setSubject(subject);
		return m;
	}

	private static Calendar at(int dayOfWeek, int hour) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		return c;
	}

	@Test
	public void senderSubjectDaysAndHoursDecideTheMove() throws Exception {
		Rule sam = new Rule();
		sam.setSenders(Arrays.asList("sam@spam-sender.test"));
		sam.moveTargetPath = "Projects";
		Rule invoices = new Rule();
		invoices.setSubject(Arrays.asList("invoice*"));
		invoices.isAnyTime = false;
		invoices.startTime = new Date(0, 0, 1, 9, 0);
		invoices.endTime = new Date(0, 0, 1, 17, 0);
		invoices.days.remove(Calendar.SUNDAY);
		invoices.moveTargetPath = "Receipts";

		Message fromSam = message("Sam <SAM@spam-sender.test>", "Invoice 7");
		Message invoice = message("shop@example.test", "INVOICE 42");
		Message other = message("ann@example.test", "Lunch");
		// {day, hour, messages left}: the invoice moves on a Monday at 10 only
		for (int[] c : new int[][]{{Calendar.MONDAY, 10, 1}, {Calendar.MONDAY, 20, 2}, {Calendar.SUNDAY, 10, 2}}) {
			RuleFilterResult<Message> r = RuleUtils2.applyRules(Arrays.asList(fromSam, invoice, other),
					Arrays.asList(sam, invoices), at(c[0], c[1]), RuleFieldAccessors.messageAccessor);
			assertEquals(3 - c[2], r.moveGroups.size());
			assertEquals("Projects", r.moveGroups.get(0).path);
			assertEquals(Arrays.asList(fromSam), r.moveGroups.get(0).messages);
			assertEquals(c[2], r.remaining.size());
		}
	}
}
