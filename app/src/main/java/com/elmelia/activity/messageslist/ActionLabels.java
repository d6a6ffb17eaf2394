/*
 * Turns an ActionType into the label shown for it, mostly through the Strings accessors; Overflow
 * and SaneBox pass a literal through Strings.localize twice, and None localizes the result of
 * noneLabel.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.ActionType;
import com.elmelia.Strings;
import com.jalnetor.pgp.UnexpectedException;

public class ActionLabels {
    public static String getActionLabel(ActionType action) {
        if (action == ActionType.Delete) {
            return Strings.deleteLabel();
        } else if (action == ActionType.Move) {
            return Strings.moveLabel();
        } else if (action == ActionType.MoveToSpam) {
            return Strings.moveToSpamLabel();
        } else if (action == ActionType.Archive) {
            return Strings.archiveLabel();
        } else if (action == ActionType.Overflow) {
            return Strings.localize(Strings.localize("More"));
        } else if (action == ActionType.SaneBox) {
            return Strings.localize(Strings.localize("SaneBox"));
        } else if (action == ActionType.None) {
            return Strings.localize(Strings.noneLabel());
        } else {
            // Reached by null as well as by any constant not matched above, since each test is an
            // identity comparison; the exception carries the value.
            throw new UnexpectedException(action);
        }
    }
}
