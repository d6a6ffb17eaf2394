/*
 * Keeps an in-memory list of recipient crypto rules, loaded from RecipientRulesDao when the object
 * is constructed. Each rule links a recipient email and a crypto mode to a list of signer items.
 * Every lookup first normalizes the mode, so PGP inline and PGP/MIME share one rule. Saves and
 * removals update both the in-memory list and storage.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.activity.messagecompose.SignerItem2;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.database.dao.RecipientRulesDao;
import com.elmelia.database.rows.RecipientRule;

import java.util.List;

public class RecipientCryptoRules {

    /**
     * This field initializer sits above the instance initializer, and Java runs them in text
     * order, so storage is set before load uses it.
     */
    private RecipientRulesDao storage = ServiceLocator.getService(RecipientRulesDao.class);

    {
        load();
    }

    /**
     * Folds PGP_INLINE into PGP_MIME, so there is one rule per address for PGP. A null mode, or
     * any mode not listed, throws UnexpectedException.
     */
    private static CryptoMode normalize(CryptoMode mode) {
        if (mode == CryptoMode.SMIME) {
            return CryptoMode.SMIME;
        } else if (mode == CryptoMode.PGP_MIME || mode == CryptoMode.PGP_INLINE) {
            return CryptoMode.PGP_MIME;
        } else if (mode == CryptoMode.NONE) {
            return CryptoMode.NONE;
        } else {
            throw new UnexpectedException(mode);
        }
    }

    /**
     * This field has no initializer of its own, so the list assigned by load during the
     * initializer above is not overwritten.
     */
    private List<RecipientRule> rules;

    private void load() {
        rules = storage.loadAll();
    }

    private RecipientRule findRule(String email, CryptoMode mode) {
        // A linear scan that returns the first rule matching both email and the already-normalized
        // mode, or null.
        for (RecipientRule rule : rules) {
            if (CommonHelpers.notEquals(rule.email, email)) {
                continue;
            }
            if (CommonHelpers.notEquals(rule.mode, mode)) {
                continue;
            }

            return rule;
        }
        return null;
    }

    public void removeRule(String recipient, CryptoMode mode) {
        mode = normalize(mode);

        RecipientRule rule = findRule(recipient, mode);

        if (rule == null) {
            return;
        }

        // The rule is removed from memory before storage is updated; an unknown recipient and mode
        // return early and change nothing.
        rules.remove(rule);
        storage.delete(rule);
    }

    public void saveRule(String recipient, CryptoMode mode, List<SignerItem2> availableRecipients) {
        mode = normalize(mode);

        RecipientRule rule = findRule(recipient, mode);

        // A new rule is added to the in-memory list before it is saved, so later lookups find it
        // even if storage.save throws.
        if (rule == null) {
            rule = new RecipientRule();
            rule.email = recipient;
            rule.mode = mode;
            rules.add(rule);
        }

        // The recipient list is replaced as a whole rather than merged, for both new and existing
        // rules.
        rule.recipients = availableRecipients;
        storage.save(rule);
    }

    public List<SignerItem2> getRecipients(String recipient, CryptoMode mode) {
        mode = normalize(mode);

        RecipientRule rule = findRule(recipient, mode);

        if (rule == null) {
            // Callers get an empty list, never null, when no rule matches.
            return CommonHelpers.newArrayList();
        } else {
            return CommonHelpers.copyToList(rule.recipients);
        }
    }

}
