/*
 * Holds a rule name and a rule group as two public fields, with nothing more.
 */
package com.elmelia.rules.view;

import com.elmelia.rules.RuleGroup;

class RuleDraft {
    public String name;
    public RuleGroup ruleTarget;
}
