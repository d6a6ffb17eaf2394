/*
 * Adapts a list of compose recipients, shown as signer rows, to a list view. One extra trailing
 * row for More, Loading or Less is added whenever the shared load state is not None. update swaps
 * in the mode, items, state holder and read-only flag, then redraws. getView binds each row and
 * wires click listeners that call back into this adapter. Check taps either report the key to the
 * SelectionListener or flip the selection locally, and the extra row moves the state and asks a
 * listener from the ServiceLocator for data.
 */
package com.elmelia.activity.messagecompose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.pgp.TextUtils2;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.ChoiceList;
import com.elmelia.DrawableIds;
import com.elmelia.LayoutIds;
import com.elmelia.ListItemViews;
import com.elmelia.ServiceLocator;
import com.elmelia.Strings;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.messageslist.MessageListColors;
import com.elmelia.activity.messageslist.MessageListTheme;
import com.elmelia.crypto.PgpMode;
import com.elmelia.eventing.EventBus2;
import com.elmelia.parsing.MailUtils;

import java.util.List;

public class SignerListView extends BaseAdapter {
	/**
	 * Starts empty so getCount works before the first update. update stores the caller's list
	 * itself instead of a copy.
	 */
	private List<ComposeRecipient> items = CollectionUtils.newList();
	private ServiceLocator serviceLocator;
	private MdActivity activity;
	/**
	 * Null until setFilterText is called; getView passes it to RecipientMatcher for each row.
	 */
	private String filterText;
	private PgpMode pgpMode;

	/**
	 * update replaces this with a holder from the caller, so showMore and showLoading change state
	 * that the caller sees too.
	 */
	private StateHolder stateHolder = new StateHolder(LoadMoreState.None);
	/**
	 * Label of the most recently bound extra row. It stays null until that row has been bound, and
	 * setLabelText ignores a null label.
	 */
	private TextView moreView;

	private EventBus2 eventBus = CollectionUtils.newEventBus();
	private boolean readOnly;
	private MessageListColors colors;
	private LayoutInflater inflater;

	public SignerListView(MdActivity activity) {
		this.activity = activity;
		this.serviceLocator = activity.getServiceLocator();

		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.colors = MessageListTheme.getColors(activity);
	}

	public void update(PgpMode pgpMode, List<ComposeRecipient> items, StateHolder state, boolean readOnly) {
		this.pgpMode = pgpMode;
		this.items = items;
		this.stateHolder = state;
		this.readOnly = readOnly;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: three items with state More give four rows, the fourth being the More row.
		int count = items.size();
		if (stateHolder.state != LoadMoreState.None) {
			count++;
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		// Rows are read by position inside getView, so no item object is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View recycledView, ViewGroup parent) {
		ComposeRecipient composeRecipient = null;
		// A position at or past the item count is the extra load-state row, which is bound with a
		// null recipient.
		if (position < CollectionUtils.size(items)) {
			composeRecipient = items.get(position);
		}

		View summaryLayout = MailUtils.inflateOrReuse(recycledView, parent, inflater, LayoutIds.compose_signer);
		// Only newly inflated views get a fresh holder; reused views keep theirs, and its picker
		// may be replaced below.
		if (summaryLayout.getTag() == null) {
			summaryLayout.setTag(new ComposeHolder());
		}
		ComposeHolder holder = (ComposeHolder) summaryLayout.getTag();

		CheckBox checkBox = (CheckBox) CollectionUtils.findView(summaryLayout, ViewIds.check);
		View checkArea = CollectionUtils.findView(summaryLayout, ViewIds.check_area);
		View trash = CollectionUtils.findView(summaryLayout, ViewIds.trash);
		TextView name = (TextView) CollectionUtils.findView(summaryLayout, ViewIds.name);
		TextView status = (TextView) CollectionUtils.findView(summaryLayout, ViewIds.status);
		View info = CollectionUtils.findView(summaryLayout, ViewIds.info);
		View spinnerLayout = CollectionUtils.findView(summaryLayout, ViewIds.spinner_area);
		View spinnerLayoutContent = CollectionUtils.findView(summaryLayout, ViewIds.spinner_area_content);
		TextView more = (TextView) CollectionUtils.findView(summaryLayout, ViewIds.more);
		status.setTextColor(colors.statusTextColor);
		// Cleared on every bind so a reused row does not keep the arrow from an earlier
		// multi-recipient row; it is set again below when needed.
		spinnerLayout.setBackgroundDrawable(null);

		if (composeRecipient != null) {
			CollectionUtils.setVisible(trash, checkBox, checkArea);

			// Editable lists show the trash icon and hide the check box, and read-only lists show
			// the box and hide the trash.
			if (isEditable()) {
				CollectionUtils.setInvisible(checkBox);
			} else {
				CollectionUtils.setInvisible(trash);
			}

			CollectionUtils.setVisible(spinnerLayout);
			CollectionUtils.setGone(more);

			if (composeRecipient.recipients != null) {
				CollectionUtils.setVisible(info);
			} else {
				CollectionUtils.setInvisible(info);
			}

			checkBox.setChecked(composeRecipient.selected);
			name.setText(getDisplayText(composeRecipient));
			status.setText(ListItemViews.getStatus(composeRecipient, pgpMode));

			// When editable and the recipient matches the current filter text, the trash icon, box
			// and tap area are all hidden.
			boolean displayHandle = isEditable() && RecipientMatcher.matchesRecipient(composeRecipient, filterText);

			if (displayHandle) {
				CollectionUtils.setInvisible(trash, checkBox, checkArea);
			}

			// Only signers with two or more candidates get a picker. Example: with two candidates
			// and the current recipient not among them, indexOf gives -1 and the picker starts at
			// 0.
			int count = CollectionUtils.size(composeRecipient.recipients);
			if (count > 1) {
				List<String> choices = toDisplayLines(composeRecipient.recipients);
				ChoiceList choiceList = new ChoiceList(choices);
				int index = CollectionUtils.indexOf(composeRecipient.recipients, composeRecipient.recipient);
				if (index == -1) {
					index = 0;
				}

				holder.info = new RecipientChoicePicker(this, spinnerLayoutContent, name, choiceList, index, composeRecipient);

				// The arrow background is applied only on API level 11 and above.
				if (AppVersion.getSdkVersion() >= 11) {
					spinnerLayout.setBackgroundResource(DrawableIds.arrow_top_right);
				}
			}
		} else {
			CollectionUtils.setInvisible(trash, checkBox, checkArea);
			CollectionUtils.setGone(spinnerLayout);
			CollectionUtils.setVisible(more);
			CollectionUtils.setInvisible(info);

			// The state is captured now, so the click listener acts on the state as it was at bind
			// time.
			LoadMoreState state = stateHolder.state;
			moreView = more;
			setLabelText(state, moreView);
			more.setOnClickListener(new ExpandToggleListener(this, state));
		}

		updateTextColor(checkBox, name);

		// Listeners are rebuilt on every bind so a reused view never keeps callbacks for an
		// earlier position; the extra row passes a null recipient.
		checkBox.setOnClickListener(new CheckBoxClickListener(this, checkBox, name, composeRecipient));

		checkArea.setOnClickListener(new AttachmentCheckListener(this, checkBox, name, composeRecipient));

		info.setOnClickListener(new CertificateClickListener(this, composeRecipient));

		return summaryLayout;
	}

	final boolean isEditable() {
		return !readOnly;
	}

	private boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * When editable, selection is handed to the SelectionListener by key and the box state is not
	 * read. When read-only, the name color follows the box and the selected flag is copied from
	 * it. Both cases then redraw all rows.
	 */
	final void onCheckChanged(CheckBox checkBox, TextView name, ComposeRecipient composeRecipient) {
		if (isEditable()) {
			serviceLocator.get(SelectionListener.class).onSelected(composeRecipient.key);
		} else {
			updateTextColor(checkBox, name);
			composeRecipient.selected = checkBox.isChecked();
		}
		notifyDataSetChanged();
	}

	final boolean isNotSmime() {
		return pgpMode != PgpMode.SMIME;
	}

	final boolean isSmime() {
		return pgpMode == PgpMode.SMIME;
	}

	final Context getContext() {
		return activity;
	}

	private void updateTextColor(CheckBox checkBox, TextView name) {
		if (checkBox.isChecked()) {
			name.setTextColor(colors.checkedTextColor);
		} else {
			name.setTextColor(colors.uncheckedTextColor);
		}
	}

	/**
	 * Reached from the Less row. It switches to More and relabels the last bound extra row at
	 * once, then asks the RefreshListener to reload.
	 */
	protected void showMore() {
		stateHolder.state = LoadMoreState.More;
		setLabelText(stateHolder.state, moreView);
		serviceLocator.get(RefreshListener.class).onRefresh();
	}

	/**
	 * Reached from the More row. It shows Loading right away, then asks the LoadMoreListener for
	 * further signers.
	 */
	protected void showLoading() {
		stateHolder.state = LoadMoreState.Loading;
		setLabelText(stateHolder.state, moreView);
		serviceLocator.get(LoadMoreListener.class).onLoadMore();
	}

	/**
	 * None has no label because no extra row exists in that state, so reaching this method with
	 * None throws.
	 */
	private void setLabelText(LoadMoreState state, TextView label) {
		if (label == null) {
			return;
		}

		if (state == LoadMoreState.More) {
			label.setText(Strings.translate("More"));
		} else if (state == LoadMoreState.Loading) {
			label.setText(Strings.translate("Loading..."));
		} else if (state == LoadMoreState.Less) {
			label.setText(Strings.translate("Less"));
		} else {
			throw new UnexpectedException(state);
		}
	}

	/**
	 * Makes one line per candidate, in list order, which RecipientChoicePicker relies on to map
	 * positions back. Read-only lists and S/MIME mode show only the address. Otherwise a second
	 * line holds the recipient id as hex from TextUtils2.longToHex.
	 */
	private List<String> toDisplayLines(List<Recipient> recipients) {
		List<String> choices = CollectionUtils.newList();
		for (Recipient recipient : recipients) {
			if (isReadOnly()) {
				choices.add(recipient.fullAddress);
			} else {
				if (pgpMode == PgpMode.SMIME) {
					choices.add(recipient.fullAddress);
				} else {
					choices.add(recipient.fullAddress + "\n" + TextUtils2.longToHex(recipient.id));
				}
			}
		}
		return choices;
	}

	private CharSequence getDisplayText(ComposeRecipient composeRecipient) {
		return composeRecipient.getDisplayName();
	}

	/**
	 * Redraws so that getView checks every row against the new filter.
	 */
	public void setFilterText(String text) {
		filterText = text;
		notifyDataSetChanged();
	}
}
