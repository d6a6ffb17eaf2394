/*
 * Warns about a message whose class, read from messageInfo.accountName, is in neither
 * ItemClassFilters list, and offers clickable "hide" and "keep" links. Hide adds the class to the
 * hidden list and calls the subclass hooks onHide and then onKeep. Keep adds the class to the
 * shown list and re-renders, which then hides the bar. An empty class, or one already in either
 * list, keeps the bar hidden.
 */
package com.elmelia.am.bars;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.webkit.WebView;

import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ToastHelper;
import com.elmelia.MdFragment;
import com.elmelia.MessageInfo;
import com.elmelia.exchange2.ItemClassFilters;

public abstract class HiddenClassBar extends BaseMessageBar {
	private String senderClass;

	public HiddenClassBar(MdFragment parent, int rootId, WebView webView) {
		super(parent, rootId, webView);
		if (activity != null) {
			bind(activity, rootId);
		}
	}

	private void renderClassWarning(final String senderClass) {
		// Three cases hide the bar: an empty class, a class already hidden, or a class already
		// kept.
		if (CommonHelpers.isNullOrEmptyString(senderClass)) {
			holder.root.setVisibility(View.GONE);
		} else if (ItemClassFilters.isHiddenItemClass(senderClass)) {
			holder.root.setVisibility(View.GONE);
		} else if (ItemClassFilters.isShownItemClass(senderClass)) {
			holder.root.setVisibility(View.GONE);
		} else {
			holder.root.setVisibility(View.VISIBLE);

			// Both runnables capture the parameter, so a click acts on the class that was shown
			// when the text was built.
			Runnable onHide = new Runnable() {
				@Override
				public void run() {
					onHideClass(senderClass);
				}
			};
			Runnable onShow = new Runnable() {
				@Override
				public void run() {
					onKeepClass(senderClass);
				}
			};

			SpannableStringBuilder b = new SpannableStringBuilder();
			b.append("This message has class of " + senderClass + ". Would you like to ");
			SpanUtils.append(b, "hide", SpanUtils.clickable(onHide));
			b.append(" these types of messages in the future or ");
			SpanUtils.append(b, "keep", SpanUtils.clickable(onShow));
			b.append("  them shown without showing this warning?");
			holder.text.setText(b);
			holder.text.setOnClickListener(null);

			holder.items.removeAllViews();
			CommonHelpers.enableLinkMovement(holder.text);
		}

		onRendered();
	}

	protected abstract void onHide();

	public void onMessageChanged(MessageInfo messageInfo) {
		this.senderClass = messageInfo.accountName;
		renderClassWarning(senderClass);
	}

	protected void onHideClass(String senderClass) {
		ToastHelper.showShortToast("Hide");
		ItemClassFilters.addHiddenItemClass(senderClass);
		// The subclass hooks run in this order, after the class is stored in the hidden list.
		onHide();
		onKeep();
	}

	protected abstract void onKeep();

	protected void onKeepClass(String senderClass) {
		ToastHelper.showShortToast("Keep showing");
		ItemClassFilters.addShownItemClass(senderClass);
		// The class is now in the shown list, so re-rendering hides the bar when the field still
		// holds the same class.
		renderClassWarning(this.senderClass);
	}
}
