/*
 * Static helpers around the rule store: finding a group's default rule, creating and saving named
 * rules, setting a rule's sound, and ordering and swapping rules by priority. Priority swaps
 * change the two rule objects in memory, then ask the store to persist the exchange.
 */
package com.elmelia.rules;

import android.media.RingtoneManager;
import android.net.Uri;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CoreUtils;
import com.elmelia.Extractors;
import com.elmelia.helpers.AppHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RuleHelper {

	/**
	 * Returns the first rule whose ruleIsDefault value equals true.
	 */
	public static Rule getFirstRule(RuleGroup group) {
		List<Rule> rules = getRuleManager().getRules(group);
		return CoreUtils.findFirstByProperty(rules, true, Extractors.ruleIsDefault);
	}

	public static Rule getRuleByEmail(RuleGroup group, String email) {
		List<Rule> rules = getRuleManager().getRules(group, email);
		return CoreUtils.findFirstByProperty(rules, true, Extractors.ruleIsDefault);
	}

	/**
	 * Delegates with a null email, giving a rule not tied to any account.
	 */
	public static Rule createRule(String name, RuleGroup group) {
		String email = null;
		return createRule(name, group, email);
	}

	public static Rule createRule(String name, RuleGroup group, String email) {
		Rule rule = new Rule();
		rule.group = group;
		rule.email = email;
		rule.name = name;
		// Saved before returning, so the caller gets an already stored rule.
		getRuleManager().save(rule);
		return rule;
	}

	private static RuleStore getRuleManager() {
		return ServiceLocator.get(RuleStore.class);
	}

	public static void setRuleSound(Rule rule, Uri uri) {
		{
			// A null or default ringtone URI clears the field; only a specific sound is kept, in
			// its string form.
			if (uri != null && !RingtoneManager.isDefault(uri))
				rule.soundUri = uri.toString();
			else
				rule.soundUri = null;
		}

		rule.save();
	}

	/**
	 * For example, priorities 3 and 5 become 5 and 3 before the store is asked to swap the rules.
	 */
	public static void swapPriority(Rule rule1, Rule rule2) {
		int p = rule1.priority;
		rule1.priority = rule2.priority;
		rule2.priority = p;

		AppHelper.getRuleStore().swapRules(rule1, rule2);
	}

	public static void sortRules(List<Rule> rules) {
		Collections.sort(rules, new Comparator<Rule>() {
			@Override
			public int compare(Rule lhs, Rule rhs) {
				// Default rules sort after all others; two defaults compare equal and keep their
				// order, since Collections.sort is stable. Non-default rules sort in reverse of
				// Rule.compareByPriority.
				if (lhs.isDefault && rhs.isDefault) {
					return 0;
				} else if (lhs.isDefault) {
					return 1;
				} else if (rhs.isDefault) {
					return -1;
				} else {
					return lhs.compareByPriority(rhs) * -1;
				}
			}
		});
	}

	/**
	 * The indices only pick the rules; just their priorities change, so the list keeps its order
	 * until sorted again.
	 */
	public static void swapRules(List<Rule> rules, int i1, int i2) {
		Rule rule1 = rules.get(i1);
		Rule rule2 = rules.get(i2);

		swapPriority(rule1, rule2);
	}

}
