/*
 * Builds the attachments panel in code. The panel holds a list area managed by an
 * AttachmentsView2, plus a bar showing the current save location with a button to change it.
 * createView must run first: it sets rootView, binds views, subscribes to events and creates
 * listController, which the other methods use. Importance events map to done, cancel or picker
 * actions; errors refresh the title; preference changes re-read the save location on the UI
 * thread. Subclasses supply setTitle and onChanged, and refreshTitle calls both.
 */
package com.elmelia.attachments;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.PreferencesListener;
import com.elmelia.R;
import com.elmelia.Strings;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.activity.messageactivity.ImportanceListener;
import com.elmelia.activity.messageactivity.events.OnAttachmentsListener;
import com.elmelia.activity.messageactivity.events.OnErrorListener;
import com.elmelia.activity.messageactivity.events.OnRefreshListener2;
import com.elmelia.download.SaveLocation;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.helpers.ScrollViewUtils;
import com.jalnetor.activity.UiHost;

import java.util.List;

public abstract class AttachmentsView {
	private Context context;
	private EventBus eventBus;
	private UiHost activity;
	private AttachmentsViewItemsList items;
	/**
	 * Handed to AttachmentsView2 when the list controller is built.
	 */
	private AttachmentSet attachmentsSource;

	private AttachmentsView2 listController;

	/**
	 * Used only for the preferences subscription; the args bus carries the other events.
	 */
	private com.jalnetor.commons.events.EventBus service = CommonHelpers.getServiceLocator();
	private EventBus2 events = new EventBus2();
	private final ViewHolder views = new ViewHolder();
	private View rootView;
	/**
	 * String form of the last save uri seen, compared in onUriChanged to skip work when
	 * preferences change without moving the location.
	 */
	private String lastUriKey;

	protected abstract void setTitle(CharSequence title);

	public AttachmentsView(Context context, AttachmentsModule.Args args) {
		this.context = context;
		this.eventBus = args.eventBus;
		this.items = args.items;
		this.attachmentsSource = args.attachmentSet;
		// The context must also implement UiHost, or this cast throws ClassCastException.
		this.activity = (UiHost) context;
	}

	/**
	 * Searches under rootView, so it works only after createView has set it.
	 */
	@SuppressWarnings("unchecked")
	private <TView extends View> TView findView(int id) {
		return (TView) CommonHelpers.findView(rootView, id);
	}

	/**
	 * Copies each item's contentType into its attachment's tag, then redraws every row.
	 */
	private void applyItems(AttachmentsViewItemsList list) {
		for (AttachmentItem item : list) {
			item.message.tag = item.contentType;
		}

		listController.refreshAll();
	}

	/**
	 * The flag is passed to selectAll, so false clears the selection and true selects every row.
	 */
	private void setListVisible(boolean state) {
		listController.selectAll(state);
	}

	private Context getContext() {
		return context;
	}

	/**
	 * Looks up views by the ids assigned while building the layout, so it must run after that.
	 */
	private void bindViews() {
		views.attachmentsList = (LinearLayout) findView(R.id.attachments_list);
		views.changeLocationView = findView(R.id.change_location);
		views.locationText = (TextView) findView(R.id.location);
	}

	private void bindClicks() {
		views.changeLocationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLocationClicked();
			}
		});
	}

	private void subscribeEvents() {
		eventBus.subscribe(events, new ImportanceListener() {
			@Override
			public void onImportanceChanged(int level) {
				// The home id triggers done, 84 triggers cancel and 9 opens the picker; any other
				// level is ignored.
				if (level == android.R.id.home) {
					onDoneClicked();
					return;
				}

				if (level == 84) {
					onCancelClicked();
					return;
				}

				if (level == 9) {
					openPicker();
					return;
				}
			}
		});

		eventBus.subscribe(events, new OnErrorListener() {
			@Override
			public void onError() {
				refreshTitle();
			}
		});

		// The uri re-check is posted to the UI thread because it may update views.
		service.subscribe(events, new PreferencesListener() {
			@Override
			public void onPreferencesChanged() {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						onUriChanged();
					}
				});
			}
		});
	}

	protected void runOnUi(Runnable runnable) {
		activity.ui(runnable);
	}

	public View createView() {
		Context context = getContext();
		// Recording the current uri here gives the first preference change something to compare
		// against.
		lastUriKey = CommonHelpers.stringOf(SaveLocation.getSaveUri());
		rootView = new LinearLayout(context);

		LayoutBuilder container = LayoutBuilder.wrap(rootView).orientation(LinearLayout.VERTICAL);

		// The list area gets an id so bindViews can find it and hand it to AttachmentsView2.
		LayoutBuilder.addChild(container, new LinearLayout(context)).matchWidthWrapHeight().orientation(LinearLayout.VERTICAL).id(R.id.attachments_list);

		views.rootLayout = new RelativeLayout(context);
		LayoutBuilder root = LayoutBuilder.addChild(container, views.rootLayout);
		root.matchWidthWrapHeight().backgroundColor(0xFFE0E0E0).leftMargin(AppHelper.DIVIDER_HEIGHT).rightMargin(AppHelper.DIVIDER_HEIGHT).bottomMargin(AppHelper.DIVIDER_HEIGHT);

		// The button is right-aligned, and its id lets the location text be placed to its left.
		LayoutBuilder changeLocationButton = LayoutBuilder.addChild(root, new AppCompatButton(context)).wrapBoth().id(R.id.change_location).addSingleRule(RelativeLayout.ALIGN_PARENT_RIGHT)
				.text(Strings.label("...")).minWidth(AppHelper.MARGIN);

		views.locationIcon = new ImageView(context);
		LayoutBuilder locationIcon = LayoutBuilder.addChild(root, views.locationIcon);
		locationIcon.setWidth(AppHelper.ICON_SIZE).setHeight(AppHelper.ICON_SIZE).id(R.id.id3).addSingleRule(RelativeLayout.ALIGN_PARENT_LEFT).addSingleRule(RelativeLayout.CENTER_VERTICAL)
				.paddingLeft(AppHelper.LEFT_PADDING);

		TextView locationText = new TextView(context);
		// The text sits between the icon and the button, vertically centred.
		LayoutBuilder.addChild(root, locationText).matchWidthWrapHeight().id(R.id.location).addRuleToBuilder(RelativeLayout.RIGHT_OF, locationIcon)
				.addRule(RelativeLayout.LEFT_OF, changeLocationButton.getViewId()).textColorRes(0xFF404040).addSingleRule(RelativeLayout.CENTER_VERTICAL)
				.paddingLeft(AppHelper.LEFT_PADDING);

		// Binding and subscriptions follow layout building so every looked-up view already exists.
		bindViews();
		bindClicks();
		subscribeEvents();

		listController = new AttachmentsView2(getContext(), eventBus, attachmentsSource, views.attachmentsList);
		listController.setData(items);

		// refreshTitle needs count, which reads listController, so it must follow the controller's
		// creation.
		refreshTitle();
		updateLocationIcon();

		return rootView;
	}

	/**
	 * Sends only the selected items, not the full list, to OnAttachmentsListener.
	 */
	public void openPicker() {
		List<AttachmentItem> list = currentItems();
		eventBus.fire(OnAttachmentsListener.class).onAttachments(list);
	}

	private List<AttachmentItem> currentItems() {
		return listController.getSelected();
	}

	/**
	 * The button does not pick a location here; it only fires OnRefreshListener2.onRefresh.
	 */
	protected void onLocationClicked() {
		eventBus.fire(OnRefreshListener2.class).onRefresh();
	}

	protected void onDoneClicked() {
		setListVisible(false);
	}

	protected void onCancelClicked() {
		setListVisible(true);
	}

	protected abstract void onChanged();

	/**
	 * The title is the selected count as text, so 3 selected gives "3". With nothing selected, the
	 * empty-attachments title is used and the location bar is made invisible.
	 */
	protected void refreshTitle() {
		int count = count();
		if (count > 0) {
			setTitle("" + count);
		} else {
			setTitle(Strings.emptyAttachmentsTitle());
		}

		if (count > 0) {
			CommonHelpers.showAll(views.rootLayout);
		} else {
			CommonHelpers.makeInvisibleAll(views.rootLayout);
		}

		onChanged();
	}

	/**
	 * Comparing string forms makes an unchanged location cost nothing; on a change, the icon and
	 * text update and every row is reapplied.
	 */
	private void onUriChanged() {
		String uri = CommonHelpers.stringOf(SaveLocation.getSaveUri());
		boolean changed = CommonHelpers.notEquals(lastUriKey, uri);
		lastUriKey = uri;

		if (changed) {
			updateLocationIcon();
		}

		if (changed) {
			applyItems(items);
		}
	}

	/**
	 * A cloud uri picks its icon by host, and any host outside the four listed throws
	 * UnexpectedException. File uris show their path. The external-storage documents provider
	 * shows only its last path segment, while other document uris show the full path. Anything
	 * else shows the whole uri string with a folder icon.
	 */
	private void updateLocationIcon() {
		String displayString;
		int iconRes;
		Uri uri = SaveLocation.getSaveUri();

		if (UriUtils.isCloudUri(uri)) {
			String host = uri.getHost();
			if (CommonHelpers.equalsIgnoreCase(host, "dropbox")) {
				iconRes = R.drawable.fbrowse_dropbox;
			} else if (CommonHelpers.equalsIgnoreCase(host, "box.com")) {
				iconRes = R.drawable.fbrowse_boxcom;
			} else if (CommonHelpers.equalsIgnoreCase(host, "gdrive")) {
				iconRes = R.drawable.fbrowse_gdrive;
			} else if (CommonHelpers.equalsIgnoreCase(host, "onedrive")) {
				iconRes = R.drawable.fbrowse_onedrive;
			} else {
				throw new UnexpectedException(host);
			}

			displayString = uri.getPath();
		} else if (UriUtils.isFileUri(uri)) {
			iconRes = R.drawable.fbrowse_type_folder;
			displayString = uri.getPath();
		} else if (UriUtils.isDocumentUri(uri)) {
			String path = uri.getPath();
			String authority = uri.getAuthority();
			if (CommonHelpers.equalsNullable(authority, "com.android.externalstorage.documents")) {
				path = CommonHelpers.lastOrNull(uri.getPathSegments());
			}

			iconRes = R.drawable.fbrowse_type_folder;
			displayString = path;
		} else {
			iconRes = R.drawable.fbrowse_type_folder;
			displayString = uri.toString();
		}

		views.locationIcon.setImageResource(iconRes);
		views.locationText.setText(displayString);
	}

	/**
	 * Scrolls the nearest ScrollView ancestor so the list container's top sits 48 dp below the
	 * visible top edge. Does nothing when there is no such ancestor.
	 */
	public void scrollToEnd() {
		LinearLayout layout = listController.getContainer();
		ScrollView scrollView = AppHelper.findAncestorOfType(layout, ScrollView.class);
		if (scrollView != null) {
			ScrollViewUtils.scrollToView(scrollView, layout, -DimensionUtils.dipToPx(48));
		}
	}

	/**
	 * Counts selected rows, not all items.
	 */
	public int count() {
		return listController.getSelectedCount();
	}

	/**
	 * Holds the views found in bindViews, plus two created directly in createView.
	 */
	static class ViewHolder {
		public LinearLayout attachmentsList;
		public View changeLocationView;
		public TextView locationText;
		public RelativeLayout rootLayout;
		public ImageView locationIcon;
	}
}
