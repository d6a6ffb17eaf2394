/*
 * Server and account settings that describeSettings renders; account and rules may be null.
 */
package com.elmelia.errors;

import com.elmelia.preferences.AccountPreferences;
import com.elmelia.rules.RuleKey;

public class ServerSettings {
    public String protocol;
    public String domain;
    public AccountPreferences account;
    public RuleKey rules;
}
