/*
 * Static entry points that combine a message's spam signals, run the Bayesian content filter, and
 * queue and apply training. aggregateClassification folds a MessageInfo's stored verdicts into one
 * using a fixed priority. setClassification and updateFromHeaders change those fields and then
 * store the aggregate in spamPrevious. Training requests are queued in SpamTrainer, which later
 * calls trainClassifier to teach or retrain the BayesianSpamFilter. isEnabled gates header updates
 * and queuing on a recorded database error and on the spam plugin's purchase status.
 */
package com.elmelia.spam;

import static com.jalnetor.commons.utils.CommonHelpers.identity;
import static com.jalnetor.commons.utils.CommonHelpers.mapToList;
import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;

import android.database.sqlite.SQLiteException;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.plugins.purchase.PluginStatus;
import com.elmelia.Extractors;
import com.elmelia.callbacks.StoredMessage;
import com.elmelia.helpers.AppHelper;
import com.elmelia.offline2.MessageInfo;
import com.elmelia.preferences.Preferences;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.mail.Message;
import javax.mail.MessagingException;

public class SpamClassifier {

	/**
	 * While this is non-null, isEnabled returns false and logs the error.
	 */
	public static SQLiteException databaseError;

	/**
	 * The priority order is as follows. A non-Nil rule outcome wins first. Next comes a learned
	 * Ham or Spam, then Spam from either the decision or the reason. After that an answered
	 * message counts as Ham, then Ham from the decision or the reason, and otherwise the result is
	 * Unsure. Spam is checked before the answered flag, so an answered message with spamReason
	 * Spam ends as Spam. With every verdict Nil and answered false, the result is Unsure.
	 */
	public static SpamVerdict aggregateClassification(MessageInfo message) {
		SpamVerdict result;
		if (message.spamRuleOutcome != SpamVerdict.Nil) {
			result = message.spamRuleOutcome;
		} else if (message.spamLearnedAs == SpamVerdict.Ham) {
			result = SpamVerdict.Ham;
		} else if (message.spamLearnedAs == SpamVerdict.Spam) {
			result = SpamVerdict.Spam;
		} else if (message.spamDecision == SpamVerdict.Spam || message.spamReason == SpamVerdict.Spam) {
			result = SpamVerdict.Spam;
		} else if (message.answered) {
			result = SpamVerdict.Ham;
		} else if (message.spamDecision == SpamVerdict.Ham || message.spamReason == SpamVerdict.Ham) {
			result = SpamVerdict.Ham;
		} else {
			result = SpamVerdict.Unsure;
		}

		log("[aggregate] %s", result);
		log("  actual = %s", message.spamRuleOutcome);
		log("  sender = %s", message.spamLearnedAs);
		log("  ip = %s", message.spamDecision);
		log("  content = %s", message.spamReason);
		log("  answered = %s", message.answered);
		return result;
	}

	public static SpamVerdict classifyMessage(com.elmelia.MessageInfo message) {
		return classifyContent(message.uid, message.body, message.subject);
	}

	/**
	 * Asks the SenderClassifier service for the address's verdict and logs it.
	 */
	public static SpamVerdict lookupSender(String from) {
		SenderClassifier classifier = ServiceLocator.get(SenderClassifier.class);
		SpamVerdict result = classifier.classify(from);
		log("lookup sender = %s", result);
		return result;
	}

	/**
	 * The first source judged Spam decides the result, and later sources are not classified. If
	 * none is Spam, any Ham among the three gives Ham, and no Ham gives CanNotDecide. For example,
	 * body Unsure, html Ham and subject Unsure yields Ham.
	 */
	private static SpamVerdict classifyContent(String subject, String body, String html) {
		// priorities:
		// 1. plain
		// 2. html
		// 3. subject

		BayesianSpamFilter filter = ServiceLocator.get(BayesianSpamFilter.class);

		SpamVerdict plain = filter.classify(body, BodyType2.Plain);
		SpamVerdict result;
		log("[classify] plain = %s", plain);
		if (plain == SpamVerdict.Spam) {
			result = SpamVerdict.Spam;
		} else {
			SpamVerdict html2 = filter.classify(html, BodyType2.Html);
			log("[classify] html = %s", html2);
			if (html2 == SpamVerdict.Spam) {
				result = SpamVerdict.Spam;
			} else {
				SpamVerdict subj = filter.classify(subject, BodyType2.Plain);
				log("[classify] subject = %s", subj);
				if (subj == SpamVerdict.Spam) {
					result = SpamVerdict.Spam;
				} else if (plain != SpamVerdict.Ham && html2 != SpamVerdict.Ham && subj != SpamVerdict.Ham) {
					result = SpamVerdict.CanNotDecide;
				} else {
					result = SpamVerdict.Ham;
				}
			}
		}

		return result;
	}

	/**
	 * A null message is ignored. Only the Content and Actual sources are accepted, and any other
	 * source, including null, throws. The aggregate is then recomputed so spamPrevious reflects
	 * the new verdict.
	 */
	public static void setClassification(MessageInfo message, TextSource source, SpamVerdict verdict) {
		if (message == null) {
			return;
		}

		if (source == TextSource.Content) {
			message.spamReason = verdict;
		} else if (source == TextSource.Actual) {
			message.spamRuleOutcome = verdict;
		} else {
			throw new RuntimeException("Unexpected " + source);
		}

		message.spamPrevious = aggregateClassification(message);
	}

	/**
	 * Does nothing while spam handling is disabled. A sender found by isInDatabase forces the rule
	 * outcome to Ham.
	 */
	public static void updateFromHeaders(MessageInfo message, Message headers) throws MessagingException {
		if (!isEnabled()) {
			return;
		}

		if (isInDatabase(message)) {
			message.spamRuleOutcome = SpamVerdict.Ham;
		}

		// The description takes the first non-null host from the Received headers. If no header
		// yields one, it ends up null, or stays unchanged when there are no Received headers.
		for (String received : AppHelper.toListOrEmpty(headers.getHeader("Received"))) {
			String host = AppHelper.getSpamServerHost(received);
			message.description = host;
			if (message.description != null) {
				break;
			}
		}

		// The aggregate is computed last so it sees both the rule outcome and the learned sender
		// verdict set above.
		message.spamLearnedAs = lookupSender(identity(message.fromAddresses));
		message.spamPrevious = aggregateClassification(message);
	}

	/**
	 * If the content cannot be loaded, a warning is logged and nothing is trained. trainWithClass
	 * moves counts between the opposite and target labels before teaching, while untrainWithClass
	 * only teaches.
	 */
	public static void trainClassifier(TrainingTask task, StoredMessage content, com.elmelia.mailstore.OfflineMailboxMessage message) {
		try {
			content.ensureLoaded();
		} catch (IOException e) {
			Track.me("Warning", "Training error. (%s)", ExceptionUtils2.describeException(e));
			return;
		}

		SpamMessageFields fields = new SpamMessageFields();
		fields.fromAddress = content.getText();
		fields.subject = content.getHtml();
		fields.body = message.subject;

		// Nil spamRemote goes to untrainWithClass, a different class to trainWithClass; when the
		// target equals spamRemote nothing is trained.
		SpamVerdict previousClass = message.spamRemote;
		if (previousClass == SpamVerdict.Nil) {
			untrainWithClass(fields, task.targetSpamClass);
		} else if (task.targetSpamClass != previousClass) {
			trainWithClass(fields, task.targetSpamClass);
		}
	}

	/**
	 * Spam maps to the label pair h then s, and Ham to s then h; any other target throws. Each
	 * field goes to untrain with the same body types that untrainWithClass uses, and then the
	 * target class is taught.
	 */
	private static void trainWithClass(SpamMessageFields fields, SpamVerdict targetSpamClass) {
		BayesianSpamFilter filter = ServiceLocator.get(BayesianSpamFilter.class);
		String from;
		String to;
		if (targetSpamClass == SpamVerdict.Spam) {
			from = "h";
			to = "s";
		} else if (targetSpamClass == SpamVerdict.Ham) {
			from = "s";
			to = "h";
		} else {
			throw new RuntimeException("Unexpected " + targetSpamClass);
		}
		filter.untrain(fields.fromAddress, BodyType2.Plain, from, to);
		filter.untrain(fields.subject, BodyType2.Html, from, to);
		filter.untrain(fields.body, BodyType2.Plain, from, to);
		untrainWithClass(fields, targetSpamClass);
	}

	/**
	 * Writes to the Spam diagnostic channel through Track.
	 */
	public static void log(String format, Object ... args) {
		Track.me("Spam", format, args);
	}

	/**
	 * Builds one NonSpamRecord per id and saves them all in a single saveAll call; timestamps are
	 * left unset here.
	 */
	public static void recordNonSpam(List<String> messageIds) {
		List<NonSpamRecord> records = newArrayList();
		for (String messageId : messageIds) {
			NonSpamRecord record = new NonSpamRecord();
			record.messageId = messageId;
			records.add(record);
		}
		AppHelper.getSpamManager().saveAll(records);
	}

	/**
	 * Queues training without deleting the messages afterwards.
	 */
	public static void classifyAll(List<String> uids, SpamVerdict spamVerdict) {
		enqueueSpamTraining(uids, spamVerdict, false);
	}

	/**
	 * The request is dropped silently when spam handling is disabled; otherwise SpamTrainer stores
	 * the tasks and processes them later.
	 */
	public static void enqueueSpamTraining(List<String> uids, SpamVerdict spamVerdict, boolean deleteAfterTraining) {
		if (!isEnabled()) {
			return;
		}
		ServiceLocator.get(SpamTrainer.class).enqueueTraining(uids, spamVerdict, deleteAfterTraining);
	}

	/**
	 * A recorded database error disables spam handling regardless of purchase. Otherwise the
	 * plugin must be both available and switched on. The breakdown is logged only when the result
	 * is false.
	 */
	public static boolean isEnabled() {
		boolean status;
		if (databaseError != null) {
			log("[isOn]  databaseError = %s", databaseError);
			status = false;
		} else {
			PluginStatus purchase = getPurchaseStatus();
			status = purchase.isAvailable() && purchase.enabled;

			if (!status) {
				log("  isOn = %s, bought = %s, free = %s, enabled = %s", status, purchase.bought, purchase.free, purchase.enabled);
			}
		}
		return status;
	}

	/**
	 * Only adds counts: each field is taught as Spam or Ham with body types Plain, Html and Plain.
	 * Any other target is ignored.
	 */
	private static void untrainWithClass(SpamMessageFields fields, SpamVerdict targetSpamClass) {
		BayesianSpamFilter filter = ServiceLocator.get(BayesianSpamFilter.class);

		if (targetSpamClass == SpamVerdict.Spam) {
			filter.teachSpam(fields.fromAddress, BodyType2.Plain);
			filter.teachSpam(fields.subject, BodyType2.Html);
			filter.teachSpam(fields.body, BodyType2.Plain);
		} else if (targetSpamClass == SpamVerdict.Ham) {
			filter.teachHam(fields.fromAddress, BodyType2.Plain);
			filter.teachHam(fields.subject, BodyType2.Html);
			filter.teachHam(fields.body, BodyType2.Plain);
		}
	}

	/**
	 * Queues Ham training for each message's id text.
	 */
	public static void markAsHam(List<MessageInfo> messages) {
		classifyAll(mapToList((Collection<MessageInfo>) messages, Extractors.idText), SpamVerdict.Ham);
	}

	public static boolean isDisabled() {
		return !isEnabled();
	}

	/**
	 * A message with a null or empty sender address is never reported as found.
	 */
	public static boolean isInDatabase(MessageInfo message) {
		String address = identity(message.fromAddresses);
		if (CommonHelpers.isNullOrEmptyString(address)) {
			return false;
		}
		return AppHelper.getSpamManager().isNonSpam(address);
	}

	/**
	 * free is true only strictly between the stored start and end dates. When both dates are set
	 * but now is outside them, whether the window has passed or not yet begun, both are cleared
	 * from preferences.
	 */
	public static PluginStatus getPurchaseStatus() {
		PluginStatus purchase = AppHelper.getPurchaseManager().getSpamPluginStatus();
		boolean isFree = false;
		Preferences preferences = Preferences.get();
		if (preferences.spamPluginIsFreeStartDate != null && preferences.spamPluginIsFreeEndDate != null) {
			Date now = AppHelper.now();
			if (DateUtils.lt(preferences.spamPluginIsFreeStartDate, now) && DateUtils.lt(now, preferences.spamPluginIsFreeEndDate)) {
				isFree = true;
			} else {
				clearFreePeriod();
			}
		}
		purchase.free = isFree;
		return purchase;
	}

	/**
	 * Null or empty sender addresses are skipped.
	 */
	public static void forgetSender(MessageInfo message) {
		String address = identity(message.fromAddresses);
		if (!CommonHelpers.isNullOrEmptyString(address)) {
			AppHelper.getSpamManager().markNonSpam(address);
		}
	}

	/**
	 * Uses the update instance of the preferences and saves it, so the cleared dates persist.
	 */
	private static void clearFreePeriod() {
		Preferences preferences = Preferences.getForUpdate();
		preferences.spamPluginIsFreeStartDate = null;
		preferences.spamPluginIsFreeEndDate = null;
		preferences.save();
	}
}
