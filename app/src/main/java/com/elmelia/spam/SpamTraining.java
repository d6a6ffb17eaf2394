/*
 * Static entry points for checking whether the spam feature is on, computing the verdict of a
 * stored message, and training the Bayesian filter. classify runs the filter over plain text, HTML
 * and subject; it returns Spam at the first Spam, otherwise Ham if any part said Ham. computeClass
 * merges a stored message's verdict fields by a fixed priority. setResult and classifyMessage
 * write a field, then recompute spamLocal. trainMessage either teaches the filter directly or,
 * when the remote verdict differs from the target, untrains the old class before teaching the new
 * one. A non-null databaseError makes isEnabled false, which stops trainBatch and classifyMessage.
 */
package com.elmelia.spam;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.elmelia.MessageInfo;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.parsing.MailUtils;
import com.elmelia.partial.MessageData;
import com.elmelia.subscriptions.BillingHelper;
import com.elmelia.subscriptions.StateSnapshot;

import java.io.IOException;
import java.util.List;

import javax.mail.Message;
import javax.mail.MessagingException;

public class SpamTraining {

	/**
	 * Static and unsynchronized. Any non-null value makes isEnabled return false, whatever the
	 * subscription state.
	 */
	public static android.database.sqlite.SQLiteException databaseError = null;

	public static boolean isEnabled() {
		if (databaseError != null)
			return false;
		// The subscription flag and the plugin flag in the billing snapshot must both be true.
		StateSnapshot c = BillingHelper.state.getSnapshot();
		return c.subscribed && c.pluginEnabled;
	}

	public static SpamVerdict parseSpamClass(String causeOfFilteringOutError) {
		return ServiceLocator.get(SpamWordCache.class).classify(causeOfFilteringOutError);
	}

	public static boolean isDisabled() {
		return !isEnabled();
	}

	public static SpamVerdict getMessageClass(MessageInfo m) {
		// MessageInfo holds the text body in body, the HTML body in subject and the subject line in
		// uid (MessageConverter).
		return classify(m.uid, m.body, m.subject);
	}

	private static SpamVerdict classify(String subject, String text, String html) {
		BayesianSpamFilter filter = ServiceLocator.get(BayesianSpamFilter.class);
		// Plain text is checked before HTML and subject, and any Spam result returns at once
		// without classifying the later parts. Example: plain CanNotDecide, HTML Ham, subject Spam
		// gives Spam; plain CanNotDecide, HTML Ham, subject CanNotDecide gives Ham.
		SpamVerdict plain = filter.classify(text, BodyType2.Plain);
		if (plain == SpamVerdict.Spam) {
			return SpamVerdict.Spam;
		}

		SpamVerdict rich = filter.classify(html, BodyType2.Html);
		if (rich == SpamVerdict.Spam) {
			return SpamVerdict.Spam;
		}

		SpamVerdict subjectVerdict = filter.classify(subject, BodyType2.Plain);
		if (subjectVerdict == SpamVerdict.Spam) {
			return SpamVerdict.Spam;
		}

		if (plain == SpamVerdict.Ham || rich == SpamVerdict.Ham || subjectVerdict == SpamVerdict.Ham) {
			return SpamVerdict.Ham;
		}

		// Reached only when no part gave Spam or Ham, for example when all three gave
		// CanNotDecide.
		return SpamVerdict.CanNotDecide;
	}

	public static SpamVerdict computeClass(OfflineMailboxMessage s) {
		// Priority order: spamSource when it is set, then spamTraining, then Spam from status or
		// override, then an answered message counts as Ham, then Ham from status or override, and
		// otherwise Unsure. So a Spam override beats the answered flag, and the answered flag
		// beats a Ham status.
		if (s.spamSource != SpamVerdict.Nil) {
			return s.spamSource;
		}
		if (s.spamTraining == SpamVerdict.Ham) {
			return SpamVerdict.Ham;
		}
		if (s.spamTraining == SpamVerdict.Spam) {
			return SpamVerdict.Spam;
		}
		if (s.spamStatus == SpamVerdict.Spam || s.spamOverride == SpamVerdict.Spam) {
			return SpamVerdict.Spam;
		}

		if (s.answeredFlag) {
			return SpamVerdict.Ham;
		}
		if (s.spamStatus == SpamVerdict.Ham || s.spamOverride == SpamVerdict.Ham) {
			return SpamVerdict.Ham;
		}
		return SpamVerdict.Unsure;
	}

	public static void setResult(OfflineMailboxMessage m, TrainingTarget c, SpamVerdict v) {
		if (m == null) {
			return;
		}

		if (c == TrainingTarget.Content) {
			m.spamOverride = v;
		} else if (c == TrainingTarget.Actual) {
			m.spamSource = v;
		} else {
			// Only the two known targets are accepted; a null target also ends up at this throw.
			throw new RuntimeException("Unexpected " + c);
		}

		// Recomputed after every write, so spamLocal reflects the new field at its rank in the
		// priority order.
		m.spamLocal = computeClass(m);
	}

	public static void markTraining(List<String> emails, SpamVerdict v) {
		// Delegates with deleteAfterTraining set to false.
		trainBatch(emails, v, false);
	}

	public static void trainBatch(List<String> emails, SpamVerdict v, boolean deleteAfterTraining) {
		if (isEnabled()) {
			// When the feature is disabled, the request is dropped without being queued.
			ServiceLocator.get(SpamTrainer.class).enqueueTraining(emails, v, deleteAfterTraining);
		}
	}

	public static void trainMessage(SpamTrainingTask m, MessageData data, OfflineMailboxMessage x) {
		try {
			// An IOException while loading the bodies logs a warning and skips training for this
			// message.
			data.loadBodies();
		} catch (IOException e) {
			Track.me("Warning", "Training error. (%s)", ExceptionUtils2.describe((Throwable) e));
			return;
		}

		// The rule holds plain text in key, HTML in value and the subject in extra. trainFilter
		// and applyTraining read the three parts in this same order.
		SpamRule rule = new SpamRule();
		rule.key = data.getText();
		rule.value = data.getHtml();
		rule.extra = x.subject;

		SpamVerdict prev = x.spamRemote;

		// With spamRemote Nil, the target class is taught directly. If spamRemote equals the
		// target, nothing happens. Otherwise trainFilter untrains the old class and teaches the
		// new one.
		if (prev == SpamVerdict.Nil) {
			applyTraining(rule, m.targetSpamClass);
		} else {
			if (m.targetSpamClass != prev) {
				trainFilter(rule, m.targetSpamClass);
			}
		}

	}

	private static void trainFilter(SpamRule rule, SpamVerdict spamClass) {
		BayesianSpamFilter filter = ServiceLocator.get(BayesianSpamFilter.class);

		String toRemove;
		String toLearn;
		if (spamClass == SpamVerdict.Spam) {
			// These category strings go to untrain as the class to remove and the class to learn.
			toRemove = "h";
			toLearn = "s";
		} else if (spamClass == SpamVerdict.Ham) {
			toRemove = "s";
			toLearn = "h";
		} else {
			// Only Spam and Ham can be retrained; any other verdict throws before the filter is
			// touched.
			throw new RuntimeException("Unexpected " + spamClass);
		}

		filter.untrain(rule.key, BodyType2.Plain, toRemove, toLearn);
		filter.untrain(rule.value, BodyType2.Html, toRemove, toLearn);
		filter.untrain(rule.extra, BodyType2.Plain, toRemove, toLearn);

		// After the old class is removed from all three parts, the same three parts are taught
		// under the new class.
		applyTraining(rule, spamClass);
	}

	private static void applyTraining(SpamRule rule, SpamVerdict spamClass) {
		BayesianSpamFilter filter = ServiceLocator.get(BayesianSpamFilter.class);
		// Verdicts other than Spam and Ham are ignored here without error, whereas trainFilter
		// throws for them.
		if (spamClass == SpamVerdict.Spam) {
			filter.teachSpam(rule.key, BodyType2.Plain);
			filter.teachSpam(rule.value, BodyType2.Html);
			filter.teachSpam(rule.extra, BodyType2.Plain);
		} else if (spamClass == SpamVerdict.Ham) {
			filter.teachHam(rule.key, BodyType2.Plain);
			filter.teachHam(rule.value, BodyType2.Html);
			filter.teachHam(rule.extra, BodyType2.Plain);
		}
	}

	public static void classifyMessage(OfflineMailboxMessage s, Message m) throws MessagingException {
		if (isEnabled()) {
			// The first non-null resolveSpamHost result stops the loop. If every header resolves
			// to null, rawHeaders2 ends up null.
			List<String> ips = MailUtils.toListOrEmpty(m.getHeader("Received"));
			for (String ip : ips) {
				s.rawHeaders2 = MailUtils.resolveSpamHost(ip);
				if (s.rawHeaders2 != null) {
					break;
				}
			}

			// The sender addresses are joined into one string and classified through
			// SpamWordCache. The result goes into spamTraining, which computeClass ranks right
			// after spamSource.
			String defaultFrom = MailUtils.joinStrings(s.from);
			s.spamTraining = parseSpamClass(defaultFrom);

			s.spamLocal = computeClass(s);
		}
	}
}
