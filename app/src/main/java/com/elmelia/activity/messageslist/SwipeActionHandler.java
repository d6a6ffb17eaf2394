/*
 * Drives swipe gestures on the message list. Each callback converts the list position to a
 * message-set position and reads the item from the fragment's message source. Clicks on slots 0 to
 * 2 run the action configured for that slot in preferences: archive, move or delete. Flagged and
 * seen state are read and written through the fragment's override maps, which keep only values
 * that differ from the message's stored state. Checks go to the list presenter, and busy changes
 * toggle checkbox handling and pull-to-refresh.
 */
package com.elmelia.activity.messageslist;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.MessageAction;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.ViewHelpers;
import com.elmelia.models.MessageItem;
import com.elmelia.preferences.Preferences;
import com.elmelia.swipe.MyLinearLayout;
import com.elmelia.swipe.SwipeController;

import java.util.Map;

class SwipeActionHandler extends SwipeController {
    final MessagesListFragment owner;

    SwipeActionHandler(MessagesListFragment owner, MyLinearLayout content,
                       ListView list, BaseAdapter adapter, boolean waitScroll, boolean hitTest, int[] slots,
                       int[] iconSlots, int threshold) {
        super(content, list, adapter, waitScroll, hitTest, slots, iconSlots, threshold);
        this.owner = owner;
    }

    @Override
    protected void onActionHidden(int index) {
        owner.onSwipeActionHidden(index);
    }

    @Override
    protected void onActionShown(int index) {
        owner.onSwipeActionShown(index);
    }

    @Override
    protected void onActionClicked(int index, int position, View view) {
        // Slot index 0, 1 or 2 picks that preference slot; any other index throws
        // UnexpectedException.
        Preferences preferences = Preferences.peek();
        MessageAction action;
        if (index == 0) {
            action = preferences.slot0;
        } else if (index == 1) {
            action = preferences.slot1;
        } else if (index == 2) {
            action = preferences.slot2;
        } else {
            throw new UnexpectedException(index);
        }

        // Only Archive, Move and Delete are handled; any other configured action throws.
        if (action == MessageAction.Archive) {
            onArchive(position);
        } else if (action == MessageAction.Move) {
            onMove(position);
        } else if (action == MessageAction.Delete) {
            onDelete(position, view);
        } else {
            throw new UnexpectedException(action);
        }
    }

    private void onMove(int position) {
        // The message source is indexed by message-set position, so the list position is converted
        // first.
        int messageSetPosition = owner.toMessagePosition(position);
        MessageItem messageItem = owner.messageSource.getMessage(messageSetPosition);
        // A missing item only logs a warning, and the swipe is not closed on this path.
        if (messageItem == null) {
            Track.it("Warning", "null onMove");
        } else {
            // MoveDoneRunnable closes the swipe once the move call runs it.
            ViewHelpers.runOnMessages(owner.getDispatcher(), messageItem.account,
                    CollectionUtils.toList(new String[] { messageItem.uid }), new MoveDoneRunnable(this));
        }
    }

    private void onDelete(int position, View view) {
        int messageSetPosition = owner.toMessagePosition(position);
        // getUid gives null when no item exists at the position, and that null is passed on as is.
        String uid = getUid(messageSetPosition);
        ViewHelpers.confirmDelete(owner.getDispatcher(), uid, view, new DeleteDoneRunnable(this));
    }

    private void onArchive(int position) {
        int messageSetPosition = owner.toMessagePosition(position);
        MessageItem messageItem = owner.messageSource.getMessage(messageSetPosition);

        if (messageItem == null) {
            Track.it("Warning", "null onArchive");
        } else {
            ViewHelpers.archive(owner.getDispatcher(), messageItem.account, messageItem.uid);
            // Archive closes the swipe right away instead of through a completion runnable.
            closeSwipe();
        }
    }

    @Override
    protected boolean isFlagged(int position) {
        // In compact mode the footer position answers false; outside compact mode the footer also
        // goes through the lookup below.
        if (position == owner.hostState.footerPosition) {
            if (owner.isCompactMode()) {
                return false;
            }
        }

        int messageSetPosition = owner.toMessagePosition(position);
        MessageItem messageItem = owner.messageSource.getMessage(messageSetPosition);
        // The override wins if present: an unflagged item with an override of true reads as
        // flagged.
        boolean value = getOverride(owner.flaggedUids, messageItem.uid, messageItem.flagged);
        return value;
    }

    @Override
    protected boolean isSeen(int position) {
        if (position == owner.hostState.footerPosition) {
            if (owner.isCompactMode()) {
                return false;
            }
        }

        int messageSetPosition = owner.toMessagePosition(position);
        MessageItem messageItem = owner.messageSource.getMessage(messageSetPosition);
        // An item without a uid defaults to seen.
        boolean defaultValue = messageItem.uid == null ? true : messageItem.seen;
        boolean value = getOverride(owner.seenUids, messageItem.uid, defaultValue);
        return value;
    }

    @Override
    protected void setFlagged(int position, boolean value) {
        if (position == owner.hostState.footerPosition) {
            if (owner.isCompactMode()) {
                return;
            }
        }

        int messageSetPosition = owner.toMessagePosition(position);
        MessageItem messageItem = owner.messageSource.getMessage(messageSetPosition);
        // Example: for an unflagged item, setting true stores true; setting false later removes
        // the entry because it matches the original.
        setOverride(owner.flaggedUids, messageItem.uid, messageItem.flagged, value);
    }

    @Override
    protected void setSeen(int position, boolean value) {
        if (position == owner.hostState.footerPosition) {
            if (owner.isCompactMode()) {
                return;
            }
        }

        int messageSetPosition = owner.toMessagePosition(position);
        MessageItem messageItem = owner.messageSource.getMessage(messageSetPosition);
        setOverride(owner.seenUids, messageItem.uid, messageItem.seen, value);
    }

    @Override
    protected boolean isChecked(int position) {
        if (position == owner.hostState.footerPosition) {
            if (owner.isCompactMode()) {
                return false;
            }
        }

        int messageSetPosition = owner.toMessagePosition(position);
        MessageItem messageItem = owner.messageSource.getMessage(messageSetPosition);
        // Checked state comes from the fragment's selection, not from the override maps.
        boolean selected = owner.messageSelection.isChecked(messageItem.uid);
        return selected;
    }

    @Override
    protected void setChecked(int position, boolean value) {
        if (position == owner.hostState.footerPosition) {
            if (owner.isCompactMode()) {
                return;
            }
        }

        int messageSetPosition = owner.toMessagePosition(position);
        // Passes a null button, so the controller skips any check-box revert; the action mode
        // title is then refreshed.
        owner.listPresenter.onItemChecked(null, value, messageSetPosition);
        owner.updateActionModeTitle();
    }

    /**
     * Has no body, so item changes trigger nothing here.
     */
    @Override
    protected void onItemsChanged() {
    }

    @Override
    protected void onBusyChanged(boolean busy) {
        owner.onCheckboxesShown();

        // Posted to the handler, so the checkbox and selection update runs after this call
        // returns.
        owner.handler.post(new BusyUpdateRunnable(this, busy));

        // Pull-to-refresh is disabled for as long as a swipe is busy.
        if (busy) {
            owner.hostState.refreshLayout.setEnabled(false);
        } else {
            owner.hostState.refreshLayout.setEnabled(true);
        }
    }

    private String getUid(int position) {
        MessageItem messageItem = owner.messageSource.getMessage(position);
        String result = messageItem == null ? null : messageItem.uid;
        return result;
    }

    // Overrides only hold values that differ from the stored message state.
    private boolean getOverride(Map<String, Boolean> overrides, String uid, boolean defaultValue) {
        // A missing key yields null, which falls back to defaultValue.
        Boolean value = overrides.get(uid);
        return value != null ? value.booleanValue() : defaultValue;
    }

    private void setOverride(Map<String, Boolean> overrides, String uid, boolean original, boolean value) {
        // A value equal to the original drops any stored override, so the map never holds an entry
        // that changes nothing.
        if (original != value) {
            overrides.put(uid, value);
        } else {
            overrides.remove(uid);
        }
    }
}
