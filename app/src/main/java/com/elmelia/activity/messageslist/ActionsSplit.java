/*
 * Splits a list of actions into at most three visible slots and an overflow list. Above three
 * actions, the first two stay visible, an Overflow marker fills the third slot and the rest move
 * to overflowActions: five actions a to e give visible [a, b, Overflow] and overflow [c, d, e],
 * while exactly three stay all visible.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.ActionType;

import java.util.List;

public class ActionsSplit {
    private List<ActionType> visibleActions;
    public List<ActionType> overflowActions;

    public ActionsSplit(List<ActionType> actions) {
        visibleActions = CommonHelpers.newArrayList();
        overflowActions = CommonHelpers.newArrayList();

        int n = CommonHelpers.sizeOf(actions);
        if (n > 3) {
            visibleActions.addAll(actions.subList(0, 2));
            visibleActions.add(ActionType.Overflow);
            overflowActions.addAll(actions.subList(2, n));
        } else {
            visibleActions.addAll(actions);
        }
    }

    /**
     * Slots past the visible list read as None, e.g. index 2 when only two actions were given.
     */
    public ActionType getVisibleAction(int index) {
        return index < CommonHelpers.sizeOf(visibleActions) ? visibleActions.get(index) : ActionType.None;
    }
}
