/*
 * ListView adapter for the messages list, mixing a sync-time row, message rows, ad rows and a
 * load-more row. Position mapping is delegated to AdsListController: getCount, getItem,
 * getItemViewType and getView all ask it how positions translate to row types, model indexes and
 * ad indexes. It is told the message count on construction and whenever notifyDataSetChanged sees
 * the count change. Message rows are bound by MessageListAdapter, and ad rows by a
 * MessageItemBinder with a placeholder item. Sync status, avatar cache, native ad and hide events
 * lead to notifyChanged or refreshSyncTimeView through runOnUi.
 */
package com.elmelia.activity.messageslist;

import static com.jalnetor.commons.utils.CommonHelpers.findView;
import static com.jalnetor.commons.utils.CommonHelpers.inflateIfNull;
import static com.jalnetor.commons.utils.CommonHelpers.setBackgroundCompat;
import static com.jalnetor.reflect.LayoutBuilder.wrap;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetor.ads.NativeAdsInterop;
import com.jalnetor.ads.OnAdjustAdView;
import com.jalnetor.ads.OnNativeAdChanged;
import com.jalnetor.activity.ActivityHub;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.AccountUtils;
import com.elmelia.HideListener;
import com.elmelia.LastSyncTimeVisualization;
import com.elmelia.ListViewUtils;
import com.elmelia.MdListFragment;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.UiHelper;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.messageslist.components.LoadMoreItem;
import com.elmelia.checks.FolderNames;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.MessageHasMovedException;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.FolderOptions;
import com.elmelia.models.OperationResult;
import com.elmelia.preferences.Preferences;
import com.elmelia.swipe.SwipeManager;
import com.elmelia.swipe.SwipeViews;
import com.elmelia.theme.TabColors;

public class MessagesListAdapter extends BaseAdapter {
	private ListState state;
	private MessagesListModel model;
	private MessageListAdapter messageListAdapter;
	private LayoutInflater inflater;
	private ListView listView;
	private MdListFragment fragment;
	private AdsListController adsController;
	private MdActivity activity;
	private ActivityHub activityHub;
	private EventBus2 events = new EventBus2();
	private SwipeManager swipeManager;
	/**
	 * Message count last passed to adsController; kept so notifyDataSetChanged resets the position
	 * only when the count really changes.
	 */
	private int itemCount;
	private LoadMoreItem loadMoreItem;
	/**
	 * Whether the sync-time row may fall back to syncTimeVisualization's status when no status
	 * entry exists.
	 */
	private boolean syncTimeEnabled;
	private LastSyncTimeVisualization syncTimeVisualization;

	public MessagesListAdapter(ListView _listView, MdListFragment _fragment, MdActivity _activity, ActivityHub _activityHub, final String accountEmail, final String folderName,
			MessagesListModel model, MessageListAdapter _messageListAdapter, boolean isThreadedButton, ToggleState secondaryTopMode, boolean isActionModeButton, ListState _state) {
		state = _state;
		listView = _listView;
		fragment = _fragment;
		activity = _activity;
		activityHub = _activityHub;
		this.model = model;
		this.messageListAdapter = _messageListAdapter;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemCount = model.getCount();
		loadMoreItem = new LoadMoreItem(fragment, activityHub, accountEmail, folderName, isThreadedButton, isActionModeButton, secondaryTopMode);
		adsController = new AdsListController(this, fragment);
		adsController.setPosition(itemCount);
		if (state.adsControl != null) {
			// The listener re-evaluates ad visibility on each ad-mode change, and the direct call
			// after it applies the current mode at once. Without an ads controller, ads stay off
			// and no listener is added.
			state.adModeHolder.addListener(new Runnable() {
				@Override
				public void run() {
					adsController.setAdsEnabled(isNativeAdShown());
				}
			});
			adsController.setAdsEnabled(isNativeAdShown());
		} else {
			adsController.setAdsEnabled(false);
		}
		// Static hook, so the callback from the adapter constructed last styles every native ad
		// view. It matches the view's text sizes, sender colour and state to the current list
		// theme.
		NativeAdsInterop.onAdjustView = new OnAdjustAdView() {
			@Override
			public void onAdjust(View view) {
				MessagesListTheme theme = MessagesListTheme.getTheme(view.getContext());
				MessagesListTheme.ListStyle style = theme.listStyle;
				MessageViewHolder holder = MessageViewHolder.create(view);
				UiHelper.applyViewTextSizes(holder, style);
				UiHelper.applyViewSenderColor(holder, style);
				UiHelper.applyViewState(holder, theme, true);
			}
		};
		{
			syncTimeVisualization = new LastSyncTimeVisualization(fragment, accountEmail, folderName) {
				@Override
				protected void onStatusChanged(String status) {
					refreshSyncTimeView();
				}
			};
			// Order matters: an offline folder or a root folder enables the fallback, and a
			// secondary top mode, checked last, turns it off again. Example: an offline root
			// folder in secondary mode ends with syncTimeEnabled false.
			FolderOptions options = FolderOptions.getOptions(accountEmail, folderName);
			if (options != null && options.isOffline) {
				syncTimeEnabled = true;
			}
		}
		if (FolderNames.isRootFolderId(folderName)) {
			syncTimeEnabled = true;
		}
		if (secondaryTopMode.isSecondary()) {
			syncTimeEnabled = false;
		}

		state.avatarLoader = AvatarsCache.getInstance();

		updateDisplaySyncTimeFlag();

		subscribeEvents();
	}

	public void clear() {
	}

	public void setSwipeManager(SwipeManager _swipeManager) {
		swipeManager = _swipeManager;
	}

	public AdsListController getAdsController() {
		return adsController;
	}

	/**
	 * Row count including ad rows and, when enabled, the load-more row, as computed by
	 * adsController.
	 */
	@Override
	public int getCount() {
		return adsController.getRowTypeWithFlag(hasLoadMore());
	}

	@Override
	public Object getItem(int position) {
		// The position is mapped to a model index. Positions that map outside 0 to itemCount-1
		// return null.
		int index = adsController.getRowTypeOf(position);
		if (index >= 0 && index < itemCount) {
			return getMessageSafe(index);
		}
		return null;
	}

	/**
	 * Any exception while loading becomes an OperationResult carrying that error, so a failed load
	 * reaches the caller as a result with error set rather than as a thrown exception.
	 */
	private OperationResult getMessageSafe(int n) {
		OperationResult out;
		try {
			out = getMessage(n);
		} catch (Exception e) {
			out = new OperationResult();
			out.error = e;
		}
		return out;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Row kinds returned by getItemViewType. The value 2 is not used here, and getViewTypeCount
	 * must stay above the largest value, 4.
	 */
	public interface ViewTypes {
		int SYNC_TIME = 0;
		int MESSAGE = 1;
		int LOAD_MORE = 3;
		int AD = 4;
	}

	@Override
	public int getItemViewType(int position) {
		int out;
		out = adsController.getRowTypeForAds(position);
		if (itemCount == 0 || position == 0) {
		} else {
			System.nanoTime();
		}
		return out;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TimingCounters.timerL.start();
		try {

			View out = null;

			int viewType = getItemViewType(position);

			// The sync-time row is rebound on every call, whether or not a recycled view was
			// passed in.
			if (viewType == ViewTypes.SYNC_TIME) {
				out = inflateIfNull(convertView, parent, inflater, R.layout.sync_time_etc);
				TextView syncTime = findView(out, R.id.sync_time);
				syncTime.setTextColor(TabColors.tabUnderlineColor);
				if (Preferences.isLightTheme()) {
					out.setBackgroundColor(0xFFffffff);
				} else {
					out.setBackgroundColor(0xff000000);
				}
				bindSyncTime(out);
			} else if (viewType == ViewTypes.MESSAGE) {
				View view = convertView;

				if (view == null) {
					view = createMessageView(parent, false);
				}
				// swipeManager must be set through setSwipeManager before message or ad rows are
				// requested, and createMessageView needs it as well.
				swipeManager.updateRow(view, position, false);

				int index = adsController.getRowTypeOf(position);
				messageListAdapter.bindView(index, view);

				out = view;
			}  else if (viewType == ViewTypes.AD) {
				View view = convertView;

				if (view == null) {
					view = createMessageView(parent, true);
				}
				swipeManager.updateRow(view, position, true);

				// Ad rows reuse the message layout. A new binder fills the row with a placeholder
				// item whose expanded flag hides the check control and whose starred flag shows
				// the star. Then, only when an ads controller exists, adsControl renders ad
				// adIndex into container4.
				MessageItemBinder binder = new MessageItemBinder(view, state);
				MessageListItem item = new MessageListItem();
				item.expanded = true;
				item.starred = true;
				item.subject = Strings.getDefaultPreview();
				binder.bind(item);

				ViewGroup container = CommonHelpers.findView(view, R.id.container4);

				int adIndex = adsController.getAdIndex(position);
				if (state.adsControl != null) {
					state.adsControl.render(adIndex, container);
				}

				out = view;
			} else if (viewType == ViewTypes.LOAD_MORE) {
				out = convertView;
				if (out == null) {
					out = loadMoreItem.createView(activity, inflater, parent);
				}
			} else {
				// Any other view type throws, naming the type.
				throw new RuntimeException("Unexpected " + viewType);
			}

			// Recording the type on the tag lets ItemTag.isAd tell ad rows apart. Rows without a
			// tag are left as they are.
			ItemTag tag = (ItemTag) SwipeViews.getTag(out);
			if (tag != null) {
				tag.viewType = viewType;
			}

			return out;
		} finally {
			TimingCounters.timerL.stop();
		}

	}

	private View createMessageView(ViewGroup parent, boolean sniffLayout) {
			TimingCounters.timerM.start();
			try {

			View view = inflater.inflate(R.layout.messages_list_item_v4, parent, false);

			RelativeLayout container1 = findView(view, R.id.container1);
			RelativeLayout container2 = findView(view, R.id.container2);
			RelativeLayout container3 = findView(view, R.id.container3);

			// With old checkboxes, the padding on the checkbox side of container4 is removed.
			if (AppHelper.useOldCheckboxes()) {
				RelativeLayout container = findView(view, R.id.container4);
				if (Preferences.get().checkBoxesOnLeftSide) {
					wrap(container).paddingLeft(0);
				} else {
					wrap(container).paddingRight(0);
				}
			}

			// container1 is attached to the swipe manager together with the id of container2;
			// sniffLayout is true only for ad rows.
			swipeManager.attachRow(view, container1, R.id.container2, sniffLayout);

			final boolean lightTheme = Preferences.isLightTheme();

			if (lightTheme) {
				container2.setBackgroundColor(Color.WHITE);
			} else {
				container2.setBackgroundColor(Color.BLACK);
			}

			if (lightTheme) {
				view.setBackgroundColor(0xfff0f0f0);
			} else {
				view.setBackgroundColor(0xff202020);
			}

			setBackgroundCompat(container3, UiHelper.createDefaultBackground());

			View shadow = findView(view, R.id.shadow);
			View headerShadow = findView(view, R.id.header_shadow);

			// In the dark theme both shadows are made fully transparent.
			if (!lightTheme) {
				shadow.setBackgroundColor(0x00000000);
				headerShadow.setBackgroundColor(0x00000000);
			}

			return view;

		} finally {
			TimingCounters.timerM.stop();
		}
	}

	@Override
	public int getViewTypeCount() {
		// One more than the largest ViewTypes value, since ListView needs every view type to lie
		// between 0 and this count minus one.
		return 5;
	}

	@Override
	public void notifyDataSetChanged() {
		Track.location("notifyDataSetChanged", "NotifyDataSetChanged");
		// The count is compared first, so adsController.setPosition runs only on a real change.
		// The sync-time flag is refreshed before ListView is told to redraw.
		int count = model.getCount();
		if (count != itemCount) {
			itemCount = count;
			adsController.setPosition(count);
		}
		updateDisplaySyncTimeFlag();
		super.notifyDataSetChanged();
	}

	/**
	 * A null message from the model is reported as a result carrying MessageHasMovedException
	 * instead of null.
	 */
	private OperationResult getMessage(int n) {
		OperationResult msg = model.getMessage(n);
		if (msg == null) {
			msg = new OperationResult();
			msg.error = new MessageHasMovedException();
		}
		return msg;
	}

	private boolean hasLoadMore() {
		return loadMoreItem.isLoadMoreEnabled();
	}

	/**
	 * Text precedence: the first status entry from syncTimeHolder, then the folder's sync status
	 * when syncTimeEnabled is set, else an empty string.
	 */
	private void bindSyncTime(View row) {
		StatusEntry entry = state.syncTimeHolder.getFirstText();
		String text;
		if (entry != null) {
			text = entry.text;
		} else {
			if (syncTimeEnabled) {
				text = syncTimeVisualization.getStatus();
			} else {
				text = "";
			}
		}
		setSyncTimeText(row, text);
	}

	private void setSyncTimeText(View row, String text) {
		log("displayLastSyncTime(%s)", text);
		TextView view = findView(row, R.id.sync_time);
		view.setText(text);
	}

	private void runOnUi(Runnable runnable) {
		fragment.ui(runnable);
	}

	/**
	 * Logs under the Status tag and returns early when that tag is disabled.
	 */
	private static void log(String format, Object... args) {
		if (Track.isDisabled("Status")) {
			return;
		}
		Track.me("Status", "[MessagesListAdapter] " + format, args);
	}

	/**
	 * Every subscription is registered with events. Sync status changes refresh only the sync-time
	 * row, while avatar cache, native ad and hide events redraw the whole list, all through
	 * runOnUi.
	 */
	private void subscribeEvents() {
		{
			state.syncTimeHolder.getChanges().subscribe(events, new OnResumeListener() {
				@Override
				public void onResume() {
					runOnUi(new Runnable() {
						@Override
						public void run() {
							refreshSyncTimeView();
						}
					});
				}
			});
		}
		{
			CommonHelpers.getServiceLocator().subscribe(events, new OnRefreshListener2() {
				@Override
				public void onRefresh() {
					Track.me("Avatar", "MessagesListAdapter.onAvatarCacheChanged()");
					notifyChanged();
				}
			});
		}
		{
			CommonHelpers.getServiceLocator().subscribe(events, new OnNativeAdChanged() {
				@Override
				public void onChanged() {
					notifyChanged();
				}
			});
		}
		{
			activityHub.subscribe(events, new HideListener() {
				@Override
				public void onEvent() {
					notifyChanged();
				}
			});
		}
	}

	private boolean isNativeAdShown() {
		return state.isNativeAdShown();
	}

	private void notifyChanged() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	private void updateDisplaySyncTimeFlag() {
		state.isDisplayingSyncTime = shouldShowSyncTime();
	}

	/**
	 * True only for the combined inbox with more than one account. Two accounts give true, one
	 * gives false, and any other mailbox gives false regardless of the count.
	 */
	private boolean shouldShowSyncTime() {
		boolean out = false;
		if (AppHelper.isCombinedInbox(state.accountEmail)) {
			int count = AccountUtils.getAccountCount();
			out = count > 1;
		}
		return out;
	}

	/**
	 * Rebinds the sync-time text in the first visible child, and does nothing when no child is
	 * visible.
	 */
	private void refreshSyncTimeView() {
		View row = ListViewUtils.getVisibleChild(listView, 0);
		if (row != null) {
			bindSyncTime(row);
		}
	}

}
