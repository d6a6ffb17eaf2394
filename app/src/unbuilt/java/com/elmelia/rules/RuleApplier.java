/*
 * Matches a batch of messages against the account's mail-filtering rules, then acts on the result.
 * It moves each target group, shows one notification per MoveTask, and then shows one notification
 * per entry in the notifications set. Subclasses supply the MailAccessor for their message type
 * and the actual move operation. Rules come from the RuleRepository obtained through
 * ServiceLocator when the applier is created, and matching always completes before anything is
 * moved or notified.
 */
package com.elmelia.rules;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.newmail.NewMailFacade;

import java.util.Calendar;
import java.util.List;

import javax.mail.MessagingException;

public abstract class RuleApplier<T> {
	
	private RuleRepository ruleStore = ServiceLocator.get(RuleRepository.class);

	public RuleResult<T> applyRules(String email, String uid, String name, List<T> messages)
			throws MessagingException {
		RuleResult<T> results = matchMessages(email, uid, messages);
		applyResults(email, uid, name, results);
		return results;
	}

	private void applyResults(String email, String uid, String name, RuleResult<T> results)
			throws MessagingException {
		
		log("applyRules, moveTasks = %s, remaining = %s", results.groups.size(), results.remaining.size());

		for (KeyedGroup<T> moveTask : results.groups) {
			moveItems(email, moveTask.items, moveTask.key);
		}

		// Each MoveTask is notified under its target folder's path and name. It uses the matched
		// rule's sound and LED color, together with the sender and subject captured at match time.
		for (MoveTask moveTask : results.moves) {
			AccountRules sound = moveTask.sound;
			NewMailFacade.showNotification(email, moveTask.targetPath, moveTask.targetName, sound.soundUri,
					sound.ledColor, moveTask.sender, moveTask.subject);
		}
		
		// Every remaining-message notification shows the sender and subject of the first remaining
		// message. When the list is empty, fromMessage receives null and both fields are null.
		SenderAndSubject senderAndSubject = SenderAndSubject.fromMessage(firstOrNull(results.remaining), accessor());
		
		for (AccountRules preferences : results.notifications) {
			String sound;
			int color;
			// A null entry carries no rule settings, so that notification gets no sound URI and
			// color 0.
			if (preferences == null) {
				sound = null;
				color = 0;
			} else {
				sound = preferences.soundUri;
				color = preferences.ledColor;
			}
			// Unlike move notifications, these use the account uid and name, not a folder path.
			NewMailFacade.showNotification(email, uid, name, sound, color, senderAndSubject.sender,
					senderAndSubject.subject);
		}
	}

	private T firstOrNull(List<T> remaining) {
		if ( remaining.size() == 0) {
			return null;
		}else {
			return remaining.get(0);
		}
	}

	private RuleResult<T> matchMessages(String email, String uid, List<T> messages) throws MessagingException {
		log("applyRules, email = %s", email);

		// The current time is taken once, so the whole batch is matched against the same moment.
		Calendar when = Calendar.getInstance();
		RuleMatcher ruleMatcher = new RuleMatcher();
		MailAccessor<T> accessor = accessor();
		List<Rule> rules = getRules(email, uid);
		RuleResult<T> results = ruleMatcher.applyRules(messages, rules, when, accessor);
		return results;
	}
	
	private List<Rule> getRules(String email, String uid) {
		// Rules are looked up in the MailFiltering group using the account's email.
		return ruleStore.getRules(RuleGroup.MailFiltering, email);
	}

	private static void log(String message, Object ... args) {
		Track.me("Rules", message, args);
	}
	
	/**
	 * Must return the accessor for T. It is used both for matching and for reading the first
	 * remaining message.
	 */
	protected abstract MailAccessor<T> accessor();
	
	/**
	 * Called once per target group, with all items bound for targetPath.
	 */
	protected abstract void moveItems(String email, List<T> items, String targetPath) throws MessagingException;
	
}
