/*
 * Static entry points for spam handling. They decide whether filtering is active, classify senders
 * and message content, merge a MailMessage's separate verdicts into one spamClass, and train the
 * Bayesian classifier. Shared BayesianSpamClassifier, SenderClassifier and SpamTrainer instances
 * come from ServiceLocator, while the sender blacklist goes through CommonHelper's spam service.
 * While lastDatabaseError is set, isOn is false, so trainMessages and applyMessageHeaders return
 * without doing anything. applyMessageHeaders and setVerdict both store an input verdict and then
 * recompute spamClass through aggregateVerdict.
 */
package com.elmelia.spam;

import android.database.sqlite.SQLiteException;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.elmelia.Converters;
import com.elmelia.LoadedMessage;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.content.MessageContent;
import com.elmelia.messages.MailMessage;
import com.elmelia.settings.SettingsManager;
import com.elmelia.settings.SpamSettings;

import java.io.IOException;
import java.util.List;

import javax.mail.Message;
import javax.mail.MessagingException;

public class SpamClassifierHelper {
	/**
	 * While non-null, isOn reports off regardless of the spam settings and logs this error
	 * instead.
	 */
	public static SQLiteException lastDatabaseError;

	public static boolean isOn() {
		boolean on = false;

		if (lastDatabaseError != null) {
			logSpam("[isOn]  databaseError = %s", lastDatabaseError);
		} else {
			SpamSettings prefs = SettingsManager.instance.getSpamSettings();

			// Filtering needs both settings flags; either one being false turns it off.
			on = prefs.turnedOn
					&& prefs.enabled;

			if (!on) {
				logSpam("  isOn = %s, turnedOn = %s, enabled = %s", on, prefs.turnedOn, prefs.enabled);
			}
		}

		return on;
	}

	/**
	 * Delegates to the shared SenderClassifier and only logs the result; this method makes no isOn
	 * check.
	 */
	public static SpamVerdict lookupSender(String address) {
		SpamVerdict result = ServiceLocator.get(SenderClassifier.class).classify(address);
		logSpam("lookup sender = %s", result);
		return result;
	}

	public static boolean isOff() {
		return !isOn();
	}

	public static SpamVerdict classifyMessage(LoadedMessage message) {
		return classifyParts(message.subject, message.displayText, message.displayHtml);
	}

	/**
	 * Checks plain text, then HTML, then subject, and returns Spam at the first part judged Spam
	 * without classifying the rest. With no Spam, any Ham gives Ham: text CanNotDecide, html Ham
	 * and subject CanNotDecide give Ham. If no part is Spam or Ham, the result is CanNotDecide.
	 */
	private static SpamVerdict classifyParts(String subjectPart, String displayTextPart, String displayHtmlPart) {
		BayesianSpamClassifier classifier = ServiceLocator.get(BayesianSpamClassifier.class);

		SpamVerdict textVerdict = classifier.classify(displayTextPart, MessagePartType.Plain);
		logSpam("[classify] plain = %s", textVerdict);

		if (textVerdict == SpamVerdict.Spam) {
			return SpamVerdict.Spam;
		}

		SpamVerdict htmlVerdict = classifier.classify(displayHtmlPart, MessagePartType.Html);
		logSpam("[classify] html = %s", htmlVerdict);

		if (htmlVerdict == SpamVerdict.Spam) {
			return SpamVerdict.Spam;
		}

		// The subject is classified as a plain-text part.
		SpamVerdict subjectVerdict = classifier.classify(subjectPart, MessagePartType.Plain);
		logSpam("[classify] subject = %s", subjectVerdict);

		if (subjectVerdict == SpamVerdict.Spam) {
			return SpamVerdict.Spam;
		}

		if (textVerdict == SpamVerdict.Ham
				|| htmlVerdict == SpamVerdict.Ham
				|| subjectVerdict == SpamVerdict.Ham) {
			return SpamVerdict.Ham;
		}

		return SpamVerdict.CanNotDecide;
	}

	/**
	 * Priority order: an actual class other than Nil wins, then a Ham or Spam sender class, then
	 * Spam from IP or content, then answered as Ham, then Ham from IP or content, otherwise
	 * Unsure. Example: actual Nil, sender neither Ham nor Spam, ip Spam and answered true gives
	 * Spam, because IP and content Spam is checked before the answered flag.
	 */
	public static SpamVerdict aggregateVerdict(
			MailMessage message) {
		SpamVerdict result;
		if (message.actualSpamClass != SpamVerdict.Nil) {
			result = message.actualSpamClass;
		} else if (message.senderSpamClass == SpamVerdict.Ham) {
			result = SpamVerdict.Ham;
		} else if (message.senderSpamClass == SpamVerdict.Spam) {
			result = SpamVerdict.Spam; 
		} else if (message.ipSpamClass == SpamVerdict.Spam || message.contentSpamClass == SpamVerdict.Spam) {
			result = SpamVerdict.Spam; 
		} else if (message.answered) {
			result = SpamVerdict.Ham; 
		} else if (message.ipSpamClass == SpamVerdict.Ham || message.contentSpamClass == SpamVerdict.Ham) {
			result = SpamVerdict.Ham; 
		} else {
			result = SpamVerdict.Unsure;
		}

		// The result is logged first, followed by every input it was derived from.
		logSpam("[aggregate] %s", result);
		logSpam("  actual = %s", message.actualSpamClass);
		logSpam("  sender = %s", message.senderSpamClass);
		logSpam("  ip = %s", message.ipSpamClass);
		logSpam("  content = %s", message.contentSpamClass);
		logSpam("  answered = %s", message.answered);

		return result;
	}

	/**
	 * Only the Content and Actual match types can be set; any other type throws. spamClass is
	 * recomputed right after the assignment, so it matches the new field. A null message is
	 * ignored.
	 */
	public static void setVerdict(MailMessage message, SpamMatchType matchType, SpamVerdict verdict) {
		if (message == null) {
			return;
		}

		if (matchType == SpamMatchType.Content) {
			message.contentSpamClass = verdict;
		} else if (matchType == SpamMatchType.Actual) {
			message.actualSpamClass = verdict;
		} else {
			throw new RuntimeException("Unexpected " + matchType);
		}

		message.spamClass = aggregateVerdict(message);
	}

	public static void trainMessages(List<String> uids, SpamVerdict verdict) {
		trainMessages(uids, verdict, false);
	}

	/**
	 * Requests are dropped when filtering is off; otherwise the uids, verdict and delete flag go
	 * unchanged to the shared SpamTrainer.
	 */
	public static void trainMessages(List<String> uids, SpamVerdict verdict, boolean deleteAfterTraining) {
		if (!isOn()) {
			return;
		}

		SpamTrainer trainer = ServiceLocator.get(SpamTrainer.class);
		trainer.train(uids, verdict, deleteAfterTraining);
	}

	/**
	 * If loading the content throws IOException, a warning is tracked and nothing is trained. An
	 * untrained message (trainedSpamClass Nil) is taught the target class. One trained with a
	 * different class is retrained, and one already trained with the same class is left untouched.
	 */
	public static void applyTraining(TrainingTask task, MessageContent content, MailMessage mailMessage) {
		try {
			content.load();
		} catch (IOException e) {
			Track.me("Warning", "Training error. (%s)",
					ExceptionUtils2.describe((Throwable) e));
			return;
		}

		// The part order plain text, HTML, subject is what trainParts and retrainParts pair with
		// their part types.
		StringTriple triple = new StringTriple();
		triple.first = content.getPlainText();
		triple.second = content.getHtml();
		triple.third = mailMessage.subject;

		SpamVerdict verdict = mailMessage.trainedSpamClass;
		if (verdict == SpamVerdict.Nil) {
			trainParts(triple, task.targetSpamClass);
		} else if (task.targetSpamClass != verdict) {
			retrainParts(triple, task.targetSpamClass);
		}
	}

	/**
	 * Unteaches all three parts from the old category toward the new one, then teaches them the
	 * target class. Spam passes "h" then "s", Ham the reverse. Any other target throws before the
	 * classifier is touched.
	 */
	private static void retrainParts(StringTriple strings, SpamVerdict targetClass) {
		BayesianSpamClassifier classifier = ServiceLocator.get(BayesianSpamClassifier.class);

		String oldCategory;
		String newCategory;
		if (targetClass == SpamVerdict.Spam) {
			oldCategory = "h";
			newCategory = "s";
		} else if (targetClass == SpamVerdict.Ham) {
			oldCategory = "s";
			newCategory = "h";
		} else {
			throw new RuntimeException("Unexpected " + targetClass);
		}

		classifier.unteach(strings.first, MessagePartType.Plain, oldCategory, newCategory);
		classifier.unteach(strings.second, MessagePartType.Html, oldCategory, newCategory);
		classifier.unteach(strings.third, MessagePartType.Plain, oldCategory, newCategory);
		trainParts(strings, targetClass);
	}

	/**
	 * Targets other than Spam or Ham are ignored without error, whereas retrainParts throws on
	 * them.
	 */
	private static void trainParts(StringTriple strings, SpamVerdict targetClass) {
		BayesianSpamClassifier classifier = ServiceLocator.get(BayesianSpamClassifier.class);

		if (targetClass == SpamVerdict.Spam) {
			classifier.teachSpam(strings.first, MessagePartType.Plain);
			classifier.teachSpam(strings.second, MessagePartType.Html);
			classifier.teachSpam(strings.third, MessagePartType.Plain);
		} else if (targetClass == SpamVerdict.Ham) {
			classifier.teachHam(strings.first, MessagePartType.Plain);
			classifier.teachHam(strings.second, MessagePartType.Html);
			classifier.teachHam(strings.third, MessagePartType.Plain);
		}
	}

	public static void applyMessageHeaders(MailMessage message, Message m) throws MessagingException {
		if (isOff()) {
			return;
		}

		// A sender found by isSenderInBlacklist sets actualSpamClass to Ham, which
		// aggregateVerdict ranks above every other input.
		if (isSenderInBlacklist(message)) {
			message.actualSpamClass = SpamVerdict.Ham;
		}

		// Headers are scanned in the order returned. senderIp ends as the first non-null address,
		// as null if every header gave null, and unchanged if there are no Received headers.
		Iterable<String> headers = CommonHelper.toListOrEmpty(m.getHeader("Received"));
		for (String header : headers) {
			message.senderIp = CommonHelper.getSpamServerAddress(header);
			if (message.senderIp != null) {
				break;
			}
		}

		message.senderSpamClass = lookupSender(CollectionUtils.extractEmail(message.from));

		// Recalculate the aggregated verdict now that the sender verdict is known.
		message.spamClass = aggregateVerdict(message);
	}

	/**
	 * Each address becomes a SpamRecord whose messageId holds the address, and all of them go to
	 * the spam service in a single insertAll call.
	 */
	public static void addSenders(List<String> addresses) {
		List<SpamRecord> records = CollectionUtils.newList();

		for (String address : addresses) {
			SpamRecord record = new SpamRecord();
			record.messageId = address;
			records.add(record);
		}

		CommonHelper.getSpamService().insertAll(records);
	}

	/**
	 * Membership is keyed by the display address; a null or empty address counts as not listed.
	 */
	public static boolean isSenderInBlacklist(MailMessage message) {
		String sender = CommonHelper.getDisplayAddress(message);

		if (CollectionUtils.isNullOrEmpty(sender)) {
			return false;
		}

		return CommonHelper.getSpamService().containsMessage(sender);
	}

	/**
	 * Uses the same key as isSenderInBlacklist; a null or empty address does nothing.
	 */
	public static void removeSenderFromBlacklist(MailMessage message) {
		String sender = CommonHelper.getDisplayAddress(message);

		if (CollectionUtils.isNullOrEmpty(sender)) {
			return;
		}

		CommonHelper.getSpamService().deleteMessage(sender);
	}

	/**
	 * Goes through trainMessages, so the isOn check applies and the delete flag is false.
	 */
	public static void markAsHam(List<MailMessage> messages) {
		List<String> uids = CollectionUtils.select(messages, Converters.toMessageUid);
		trainMessages(uids, SpamVerdict.Ham);
	}

	public static void logSpam(String format, Object... args) {
		Track.me("Spam", format, args);
	}
}
