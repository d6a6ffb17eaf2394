package com.elmelia.activity.messageslist;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.overflow.OverflowPopup;
import com.jalnetor.commons.overflow.ToolbarItemListener;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.ActionType;
import com.elmelia.UiHelper;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.OperationResult;
import com.elmelia.stats.UsageStatistic;
import com.elmelia.swipe.MyLinearLayout;
import com.elmelia.swipe.SwipeManager;

import java.util.List;
import java.util.Map;

/**
 * List positions include header rows. Every handler converts a position with toAdapterPosition
 * before reading messageCache.
 */
class MessagesListFragment$5 extends SwipeManager {
	final MessagesListFragment fragment;

	MessagesListFragment$5(MessagesListFragment fragment, MyLinearLayout container,
			ListView listView, BaseAdapter adapter, boolean showSwipeActions, boolean detached,
			int[] iconResources, int[] iconMiddleResources, int actionsWidth) {
		super(container, listView, adapter, showSwipeActions, detached, iconResources,
				iconMiddleResources, actionsWidth);
		this.fragment = fragment;
	}

	/**
	 * The uid is null when the cache has no message at that position. The open row is reset only
	 * after a confirmed delete.
	 */
	private void deleteMessage(final int position, final View view) {
		final String messageYuid = getMessageName(fragment.toAdapterPosition(position));
		ISelectedListener selectedListener = new ISelectedListener() {
			@Override
			public void onSelected(boolean ok) {
				if (ok) {
					resetIfOpen();
				}
			}
		};

		boolean prompt = AppHelper.shouldPromptForDelete(fragment.promptForDelete);
		boolean confirm = fragment.confirmDelete;

		UiHelper.deleteWithMenu(fragment.getActivity(), messageYuid, view, prompt, confirm,
				selectedListener);
	}

	/**
	 * Overflow itself is not counted. An action picked from the overflow menu comes back through
	 * here and is counted then. Unknown actions throw.
	 */
	private void handleAction(ActionType action, final int position, final View view) {
		if (action != ActionType.Overflow)
			UsageStatistic.getInstance().countSwipeAction(action);

		if (action == ActionType.Archive) {
			archiveMessage(position);
		} else if (action == ActionType.Move) {
			widthFor(position);
		} else if (action == ActionType.MoveToSpam) {
			moveToSpam(position);
		} else if (action == ActionType.Delete) {
			deleteMessage(position, view);
		} else if (action == ActionType.SaneBox) {
			showSaneBoxAction(position, view);
		} else if (action == ActionType.Overflow) {
			showOverflowMenu(position, view);
		} else {
			throw new UnexpectedException(action);
		}
	}

	/**
	 * The map keeps only overrides. Default false with new value true stores true, and switching
	 * back to false removes the entry.
	 */
	private void putOrRemoveFlag(Map<String, Boolean> flags, String uid, boolean newValue,
			boolean defaultValue) {
		if (defaultValue != newValue) {
			flags.put(uid, newValue);
		} else {
			flags.remove(uid);
		}
	}

	/**
	 * A missing entry means no override, so the message's own value applies.
	 */
	private boolean getFlag(Map<String, Boolean> flags, String uid, boolean defaultValue) {
		Boolean value = flags.get(uid);
		return value != null ? value : defaultValue;
	}

	@Override
	protected CheckBox createCheckBox(Context context) {
		return new AppCompatCheckBox(context);
	}

	@Override
	protected void onRelease() {
	}

	@Override
	protected void onActionsShown(int position) {
		fragment.updateSwipeActionsAt(position);
		UsageStatistic.getInstance().countSwipeItem();
	}

	/**
	 * Item ids are ActionType codes, decoded again with fromCode on click. The action is applied
	 * to the row view, not the menu item view.
	 */
	private void showOverflowMenu(final int position, final View view) {
		List<MenuItem2> menu = CommonHelpers.newArrayList();
		for (ActionType actionType : fragment.swipeActions.actions) {
			MenuItem2 item = AppHelper.newMenuItem(ActionType.toInteger(actionType),
					ActionLabels.getActionLabel(actionType));
			menu.add(item);
		}

		OverflowPopup.showMenuPopup(view, menu, new ToolbarItemListener() {
			@Override
			public boolean isDismissOnMenuKey() {
				return false;
			}

			@Override
			public void onItemClick(int id, View itemView) {
				ActionType action = ActionType.fromCode(id);
				handleAction(action, position, view);
			}
		});
	}

	@Override
	protected void onActionClicked(int action, final int position, final View view) {
		// The clicked index is a slot in the configured swipe actions, mapped to its ActionType.
		ActionType action2 = fragment.swipeActions.actionAt(action);
		handleAction(action2, position, view);
	}

	/**
	 * A missing cache entry is only logged, and the row stays open.
	 */
	private void showSaneBoxAction(int position, View view) {
		position = fragment.toAdapterPosition(position);

		OperationResult message = fragment.messageCache.getMessage(position);
		if (message == null) {
			Track.it("Warning", "The MSG is NULL in onSaneBoxAction");
		} else {
			String yuid = message.message;
			String accountEmail = message.label;
			fragment.showSaneBoxMenu(view, accountEmail,
					CommonHelpers.arrayOf(yuid));
		}
	}

	private void widthFor(int position) {
		position = fragment.toAdapterPosition(position);

		OperationResult message = fragment.messageCache.getMessage(position);
		if (message == null) {
			Track.it("Warning", "null onMove");
		} else {
			ISelectedListener1<String> selectedListener = new ISelectedListener1<String>() {
				@Override
				public void onSelected(String folderId) {
					resetIfOpen();
				}
			};

			UiHelper.moveToFolder(fragment.getActivity(), message.label,
					CommonHelpers.arrayOf(message.message), selectedListener,
					false);
		}
	}

	private void moveToSpam(int position) {
		position = fragment.toAdapterPosition(position);

		OperationResult message = fragment.messageCache.getMessage(position);
		if (message == null) {
			Track.it("Warning", "null onMoveToSpam");
		} else {
			String yuid = message.message;
			String accountEmail = message.label;
			UiHelper.markMessagesSeen(fragment.getActivity(), accountEmail,
					CommonHelpers.arrayOf(yuid));
			resetIfOpen();
		}
	}

	private void archiveMessage(int position) {
		position = fragment.toAdapterPosition(position);

		OperationResult message = fragment.messageCache.getMessage(position);
		if (message == null) {
			Track.it("Warning", "null onArchive");
		} else {
			String yuid = message.message;
			String accountEmail = message.label;
			UiHelper.flagMessage(fragment.getActivity(), accountEmail, yuid);
			resetIfOpen();
		}
	}

	@Override
	protected void onMiddleChanged(int position, boolean middle) {
		// Unlike the action handlers, this does not check for null, so the cache must hold a
		// message at this position.
		if (!fragment.isHeaderPosition(position)) {
			int adapterPosition = fragment.toAdapterPosition(position);

			OperationResult message = fragment.messageCache.getMessage(adapterPosition);
			putOrRemoveFlag(fragment.seenFlags, message.message, middle, message.flagB);
		}
	}

	private String getMessageName(int adapterPosition) {
		OperationResult message = fragment.messageCache.getMessage(adapterPosition);
		if (message == null) {
			return null;
		}

		String yuid = message.message;
		return yuid;
	}

	@Override
	protected void onSwipeStateChanged(final boolean swipe) {
		// Selection is cleared at once, the button below is toggled at once, and the posted block
		// runs later on the handler's thread.
		fragment.clearSelection();

		fragment.handler.post(new Runnable() {
			@Override
			public void run() {
				if (AppHelper.useOldCheckboxes()) {
					// Pending flags are applied only when swiping ends.
					if (!swipe) {
						fragment.applyPendingFlags();
					}
					if (swipe) {
						fragment.refreshMenu.setEnabled(false);
					} else {
						fragment.refreshMenu.setEnabled(true);
					}
				} else {
					fragment.setLoading(swipe);
				}
			}
		});

		if (swipe) {
			fragment.bottomBar.actionButton.setEnabled(false);
		} else {
			fragment.bottomBar.actionButton.setEnabled(true);
		}

		if (swipe)
			UsageStatistic.getInstance().countSwipeList();
	}

	@Override
	protected void onDragStart() {
		// Refresh stays disabled for the whole drag and is re-enabled in onDragEnd.
		fragment.refreshMenu.setEnabled(false);
	}

	@Override
	protected void onPositionClosed(int position) {
		fragment.onItemSelectedAt(position);
	}

	@Override
	protected void onThirdChanged(int position, boolean third) {
		if (!fragment.isHeaderPosition(position)) {
			int adapterPosition = fragment.toAdapterPosition(position);

			OperationResult message = fragment.messageCache.getMessage(adapterPosition);
			putOrRemoveFlag(fragment.flaggedFlags, message.message, third, message.flagA);
		}
	}

	@Override
	protected void onFirstChanged(int position, boolean first) {
		if (!fragment.isHeaderPosition(position)) {
			int adapterPosition = fragment.toAdapterPosition(position);

			fragment.selection.setChecked(null, first, adapterPosition);
			fragment.updateSelectionTitle();
		}
	}

	@Override
	protected boolean isFirstSwipeable(int position) {
		// Header rows can never be swiped.
		if (fragment.isHeaderPosition(position)) {
			return false;
		} else {
			int adapterPosition = fragment.toAdapterPosition(position);

			OperationResult message = fragment.messageCache.getMessage(adapterPosition);
			return getFlag(fragment.seenFlags, message.message, message.flagB);
		}
	}

	@Override
	protected boolean isSecondSwipeable(int position) {
		if (fragment.isHeaderPosition(position)) {
			return false;
		} else {
			int adapterPosition = fragment.toAdapterPosition(position);

			OperationResult message = fragment.messageCache.getMessage(adapterPosition);
			// A message without a uid defaults to true here.
			boolean value = message.message == null ? true : message.flagA;
			return getFlag(fragment.flaggedFlags, message.message, value);
		}
	}

	@Override
	protected boolean isThirdSwipeable(int position) {
		if (fragment.isHeaderPosition(position)) {
			return false;
		} else {
			int adapterPosition = fragment.toAdapterPosition(position);

			OperationResult message = fragment.messageCache.getMessage(adapterPosition);
			// True only while the message uid is in pendingSet.
			return fragment.pendingSet.contains(message.message);
		}
	}

	@Override
	protected void onDragEnd() {
		fragment.refreshMenu.setEnabled(true);
	}
}
