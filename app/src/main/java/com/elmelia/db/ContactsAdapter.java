/*
 * List adapter that renders contacts as rows with an avatar, two highlighted text lines and an
 * optional trailing action button, and acts as its own Filterable source through ContactFilter. In
 * unfiltered mode it shows the whole list with no highlight; otherwise every count, item and row
 * comes from the filter's last published result, so positions always index that list. Avatars come
 * from the shared AvatarCache, whose update callback is posted to a Handler to redraw the list.
 * Row actions either delete a saved reply address and then refilter with the last text, or pass a
 * group's id to an IntCallback listener.
 */
package com.elmelia.db;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.commons.utils.IntConverter;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.AvatarDrawables;
import com.elmelia.R;
import com.elmelia.TextItemAdapter;
import com.elmelia.UiHelper;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.activity.messagecompose.ReplyStore;
import com.elmelia.contacts.Contact;
import com.elmelia.database.rows.ReplyRow;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.Preferences;
import com.elmelia.search.SearchHighlighter;

import java.util.HashSet;
import java.util.List;

public class ContactsAdapter extends TextItemAdapter implements Filterable {

	private static final int ACTION_NONE = 0;
	private static final int ACTION_DELETE = 1;
	private static final int ACTION_OPEN = 2;

	private List<Contact> contacts;
	/**
	 * When true, the filter's results and text are ignored and the full list is shown without
	 * highlighting.
	 */
	private boolean unfiltered;
	private ContactFilter filter;
	/**
	 * Ids of contacts drawn with the highlight background; owned by the caller and only read here.
	 */
	private HashSet<Integer> selectedIds;
	private boolean clickActionsDisabled;

	private Handler handler;
	private AvatarCache imageLoader;
	private EventBus2 eventBus = CoreUtils.newEventBus();
	private EventBus eventRouter;

	public ContactsAdapter(Context context, EventBus eventRouter, List<Contact> contacts, HashSet<Integer> selectedIds, boolean unfiltered, int limit, boolean matchAll) {
		super(context);

		this.eventRouter = eventRouter;
		this.selectedIds = selectedIds;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.contacts = contacts;
		filter = new ContactFilter(this, contacts, limit, matchAll);

		// Created in the constructor, so it posts to the looper of the thread that built the
		// adapter.
		handler = new Handler();
		imageLoader = AvatarCache.getInstance();
		// The callback goes through the handler so notifyDataSetChanged runs on the adapter's
		// thread rather than on whichever thread the cache calls from.
		imageLoader.addListener(eventBus, new Runnable() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						notifyDataSetChanged();
					}
				});
			}
		});
		
		this.unfiltered = unfiltered;
	}

	private View createRowView(int position, ViewGroup parent) {
		return inflater.inflate(R.layout.contact_v2, parent, false);
	}

	private CharSequence highlight(String name, String text) {
		return SearchHighlighter.highlight(name, text);
	}

	private List<Contact> visibleContacts() {
		return unfiltered ? contacts : filter.getFilteredItems();
	}
	
	private String currentFilterText() {
		return unfiltered ? null : filter.getFilterText();
	}

	/**
	 * Reruns the filter with the text last published; before any result has been published that
	 * text is null.
	 */
	private void refreshFilter() {
		filter.filter(filter.getFilterText());
	}

	public Bitmap getAvatar(Contact contact) {
		return imageLoader.getBitmap(contact, AppHelper.getDefaultContactPicture());
	}

	class ViewHolder {
		public LinearLayout root;
		public View avatar;
		public TextView text1;
		public TextView text2;
		public ImageButton deleteButton;
	}

	@Override
	protected View createTextView(Context context, Object item, int position, ViewGroup parent) {
		// The holder is stored as the root's tag so bindTextView can fetch the views without
		// lookups.
		final ViewHolder holder = new ViewHolder();

		// @formatter:off

		LayoutBuilder b0 = LayoutBuilder.wrap(holder.root = new LinearLayout(context)).tag(holder);
			LayoutBuilder b1 = LayoutBuilder.addChild(b0, new RelativeLayout(context)).height(DimensionUtils.dipToPx(72));
				ShapeDrawable circle = new ShapeDrawable(new AvatarDrawables.RingShape(Color.GRAY, DimensionUtils.dipToPx(20)));
				LayoutBuilder avatarBuilder = LayoutBuilder.addChild(b1, holder.avatar = new View(context));
				avatarBuilder.leftMargin(DimensionUtils.dipToPx(16));
				avatarBuilder.topMargin(DimensionUtils.dipToPx(16));
				avatarBuilder.width(DimensionUtils.dipToPx(40));
				avatarBuilder.height(DimensionUtils.dipToPx(40));
				avatarBuilder.background(circle);
				avatarBuilder.id(R.id.avatar);
				LayoutBuilder b2 = LayoutBuilder.addChild(b1, new LinearLayout(context)).orientation(LinearLayout.VERTICAL).wrapContent().singleRule(RelativeLayout.CENTER_VERTICAL).singleRule(RelativeLayout.ALIGN_PARENT_RIGHT).id(R.id.actions).rightMargin(DimensionUtils.dipToPx(16));
					Drawable b = UiHelper.getHighlightBackground(context);
					LayoutBuilder.addChild(b2, holder.deleteButton = new ImageButton(context)).id(R.id.delete).width(DimensionUtils.dipToPx(24)).height(DimensionUtils.dipToPx(44)).background(b);
				LayoutBuilder b3 = LayoutBuilder.addChild(b1, new LinearLayout(context)).orientation(LinearLayout.VERTICAL).matchWidthWrapHeight().leftMargin(DimensionUtils.dipToPx(72)).singleRule(RelativeLayout.CENTER_VERTICAL).addRule(RelativeLayout.LEFT_OF, R.id.actions).rightMargin(DimensionUtils.dipToPx(16));
					LayoutBuilder.addChild(b3, holder.text1 = new TextView(context)).text("Line # 1").id(R.id.text1).textSizePx(IntConverter.convert(16));
					LayoutBuilder.addChild(b3, holder.text2 = new TextView(context)).text("Line # 2").id(R.id.text2).textSizePx(IntConverter.convert(14));

		// @formatter:on

		// widens the touch area of the action button to the right edge of the row
		final Runnable runnable = new Runnable() {
			public void run() {
				View parent = holder.root;
				View child = holder.deleteButton;
				Rect bounds = new Rect();
				// Touches in the rightmost 56dp of the row, over its full height, are forwarded to
				// the button; e.g. with a 400px-wide row where 56dp converts to 168px, the band
				// runs from 232 to 400.
				bounds.left = parent.getWidth() - DimensionUtils.dipToPx(56);
				bounds.right = parent.getWidth();
				bounds.top = 0;
				bounds.bottom = parent.getHeight();
				parent.setTouchDelegate(new TouchDelegate(bounds, child));
			}
		};

		// Recomputed on every layout change because the bounds depend on the row's current width
		// and height, which are zero before the first layout.
		holder.root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				runnable.run();
			}
		});

		return b0.getView();
	}

    /**
     * After this, group rows show no open arrow; delete buttons on reply rows are unaffected.
     */
    public void disableClickActions() {
        clickActionsDisabled = true;
    }
	@Override
	protected void bindTextView(View v, Object item, final int position) {
		Object tag = CoreUtils.getTagValue(v);
		ViewHolder holder = (ViewHolder) tag;

		// Binds from the visible list by position and ignores the item argument, so position must
		// index that same list.
		final List<Contact> contacts = visibleContacts();
		final String filterText = currentFilterText();
		final Contact contact = contacts.get(position);
		TextView text1 = holder.text1;
		TextView text2 = holder.text2;

		final View deleteButton = holder.deleteButton;
		// Keeps focus with the row rather than the button.
		deleteButton.setFocusable(false);

		text1.setText(highlight(contact.name, filterText));

		// Groups show their account type as the second line instead of an email.
		if (contact.isGroup) {
			text2.setText(contact.accountType);
		} else {
			text2.setText(highlight(contact.email, filterText));
		}

		// The default contact picture is passed to the cache as the fallback image.
		Bitmap avatar = getAvatar(contact);
		Drawable d = AppHelper.createCircleDrawable(avatar);
		View avatarView = holder.avatar;
		CoreUtils.setBackgroundAll(d, new View[] { avatarView });

		// A saved reply (replyRow set) takes precedence and gets delete even if it is a group;
		// other groups get open unless click actions are disabled; everything else gets no button.
		int action = ACTION_NONE;
		if (contact.replyRow != null) {
			action = ACTION_DELETE;
		} else if (contact.isGroup && !clickActionsDisabled) {
			action = ACTION_OPEN;
		}

		if (action == ACTION_NONE) {
			// Rows are recycled, so the button is hidden or shown explicitly on every bind.
			CoreUtils.goneAll(new View[] { deleteButton });
		} else {
			CoreUtils.showAll(new View[] { deleteButton });
		}

		if (action == ACTION_DELETE) {
			if (Preferences.isDarkTheme()) {
				holder.deleteButton.setImageResource(R.drawable.set_a_delete_dark);
			} else {
				holder.deleteButton.setImageResource(R.drawable.set_a_delete);
			}
			// A new listener on each bind replaces the one left by the row's previous contact.
			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteContact(contact);
				}
			});
		} else if (action == ACTION_OPEN) {
			if (Preferences.isDarkTheme()) {
				holder.deleteButton.setImageResource(R.drawable.ic_keyboard_arrow_right_white_24dp);
			} else {
				holder.deleteButton.setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
			}

			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					postRowEvent(contact.localId);
				}
			});
		}

		// Set in both branches because a recycled row keeps the previous contact's background.
		if (selectedIds.contains(contact.localId)) {
			v.setBackgroundColor(UiHelper.getHighlightColor(context));
		} else {
			v.setBackgroundColor(Color.TRANSPARENT);
		}
	}

    /**
     * Looks up the IntCallback listener on the event router and passes it the group's local id.
     */
    protected void postRowEvent(int localId) {
        eventRouter
                .getListener(IntCallback.class)
                .accept(localId);
    }

	/**
	 * Only reply-backed contacts can be deleted; others throw UnexpectedException. The reply is
	 * removed from ReplyStore, then from the shared list, then the filter reruns so its results
	 * drop the contact too.
	 */
	protected void deleteContact(Contact contact) {
		ReplyRow row = contact.replyRow;
		if (row == null) {
			throw new UnexpectedException();
		}

		ReplyStore store = ReplyStore.getInstance();
		store.deleteReply(row);
		
		// The filter's worker thread iterates this list under the same lock.
		synchronized (contacts) {
			contacts.remove(contact);
		}

		refreshFilter();
	}

	@Override
	public int getCount() {
		return visibleContacts().size();
	}

	@Override
	public Filter getFilter() {
		return filter;
	}

	@Override
	public Object getItem(int position) {
		return visibleContacts().get(position);
	}

	@Override
	public long getItemId(int position) {
		return visibleContacts().get(position).localId;
	}
}
