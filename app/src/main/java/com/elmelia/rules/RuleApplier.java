/*
 * Applies the account's enabled mail-filtering rules to a batch of messages and then carries out
 * the result, with subclasses supplying the field accessor and the actual move. applyRules first
 * filters through RuleUtils2.applyRules, then runs the actions. It moves each target-path group,
 * shows one notification per pending move, and then shows one notification per distinct settings
 * entry for messages left in the current folder.
 */
package com.elmelia.rules;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.newmail.NewMailFacade;

import java.util.Calendar;
import java.util.List;

import javax.mail.MessagingException;

public abstract class RuleApplier<T> {
	/**
	 * Looked up once when the applier is constructed.
	 */
	private RuleManager2 ruleStore = ServiceLocator.get(RuleManager2.class);

	public RuleFilterResult<T> applyRules(String email, String folderId, String currentFolderNameText, List<T> messages) throws MessagingException {
		RuleFilterResult<T> r = filter(email, folderId, messages);
		runActions(email, folderId, currentFolderNameText, r);
		return r;
	}

	private void runActions(String email, String folderId, String currentFolderNameText, RuleFilterResult<T> r) throws MessagingException {
		// The counts are of target-path groups and of messages left in place.
		log("applyRules, moveTasks = %s, remaining = %s", r.moveGroups.size(), r.remaining.size());

		for (PathMessages<T> group : r.moveGroups) {
			moveGroup(email, group.messages, group.path);
		}

		for (PendingMove move : r.moves) {
			NotificationSettings settings = move.settings;
			NewMailFacade.showNotification(email, move.targetPath, move.targetName, settings.soundUri, settings.notificationIcon, move.sender, move.subject);
		}

		// Given the first remaining message, or null when every message was moved. The resolver's
		// folderName and folderPath are passed to each in-folder notification below.
		MoveResolver resolver = MoveResolver.resolve(getFirst(r.remaining), getAccessor());

		// actions is a set, so several unseen messages matched by the same settings give one
		// notification. A null entry marks messages no rule matched, and it passes a null sound
		// and icon 0.
		for (NotificationSettings settings : r.actions) {
			NewMailFacade.showNotification(email, folderId, currentFolderNameText, settings == null ? null : settings.soundUri, settings == null ? 0 : settings.notificationIcon, resolver.folderName, resolver.folderPath);
		}
	}

	private T getFirst(List<T> list) {
		return list.size() == 0 ? null : list.get(0);
	}

	private RuleFilterResult<T> filter(String email, String folderId, List<T> messages) throws MessagingException {
		log("applyRules, email = %s", email);

		// Taken once, so every message in the batch is checked against the same time.
		Calendar now = Calendar.getInstance();
		RuleFieldAccessor<T> fieldAccessor = getAccessor();
		List<Rule> rules = getRules(email, folderId);
		return RuleUtils2.applyRules(messages, rules, now, fieldAccessor);
	}

	private List<Rule> getRules(String email, String folderId) {
		return ruleStore.getEnabledByGroupAndEmail(RuleGroup.MailFiltering, email);
	}

	private static void log(String text, Object... args) {
		Track.me("Rules", text, args);
	}

	protected abstract void moveGroup(String email, List<T> messages, String path) throws MessagingException;

	protected abstract RuleFieldAccessor<T> getAccessor();

}
