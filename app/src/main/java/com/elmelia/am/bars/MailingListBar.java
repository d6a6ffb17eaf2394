/*
 * Shows the unsubscribe state of a mailing-list message and links to the service's actions.
 * onMessageChanged builds a MailingListKey. It loads state from MailingListManager only when the
 * preference is on and both the message id and threadKey are non-empty. A MailingListSaver event
 * for the same key reloads the state on the UI thread and renders again. Status 0 offers
 * unsubscribe or hide, 1 reports a failure with retry or cancel, and 2 shows when the request was
 * sent.
 */
package com.elmelia.am.bars;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.webkit.WebView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.spans.SpanUtils;
import com.elmelia.MdActivityBase;
import com.elmelia.MessageInfo;
import com.elmelia.UiHelper;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.Preferences;
import com.elmelia.unsubscribe.MailingListKey;
import com.elmelia.unsubscribe.MailingListManager;
import com.elmelia.unsubscribe.MailingListSaver;
import com.elmelia.unsubscribe.UnsubscribeState;

public class MailingListBar extends BaseMessageBar {
	private String messageId;
	private UnsubscribeState unsubscribeState;
	private String listAddress;

	private MailingListKey unsubscribeKey;

	private MailingListManager service;
	private String listId;

	public MailingListBar(MdActivityBase parent, int rootId, WebView webView) {
		super(parent, rootId, webView);
		// The service is fetched even without an activity; binding and the save subscription need
		// one.
		service = AppHelper.getEventService();
		if (activity != null) {
			bind(activity, rootId);
			subscribe();
		}
	}

	private void subscribe() {
		eventBus.subscribe(eventChannel, new MailingListSaver() {
			@Override
			public void save(final MailingListKey key) {
				// Handling moves to the UI thread before render touches the views.
				runOnUi(new Runnable() {
					@Override
					public void run() {
						onUnsubscribeChanged(key);
					}
				});
			}
		});
	}

	private void onUnsubscribeChanged(MailingListKey key) {
		// Saves for other keys are ignored, so only the message on screen is refreshed.
		if (CommonHelpers.notEquals(key, unsubscribeKey))
			return;

		unsubscribeState = service.getState(unsubscribeKey);
		render();
	}

	private void logError(Exception ex) {
		UiHelper.reportError(getContext(), ex, "M015");
	}

	private void render() {
		// A null state, meaning unsupported or turned off, hides the bar just as the state's
		// hidden flag does.
		boolean show = unsubscribeState == null ? false : !unsubscribeState.hidden;

		if (show) {
			holder.root.setVisibility(View.VISIBLE);
			Runnable onUnsubscribe = new Runnable() {
				@Override
				public void run() {
					unsubscribe();
				}
			};
			Runnable onHide = new Runnable() {
				@Override
				public void run() {
					hideBar();
				}
			};
			Runnable onLogError = new Runnable() {
				@Override
				public void run() {
					// Reads the state when clicked, not when rendered, so it reports whatever
					// error is current then.
					logError(unsubscribeState.error);
				}
			};
			Runnable onRetry = new Runnable() {
				@Override
				public void run() {
					retry();
				}
			};
			Runnable onCancel = new Runnable() {
				@Override
				public void run() {
					cancelRequest();
				}
			};
			SpannableStringBuilder b = new SpannableStringBuilder();
			// Any status besides 0, 1 and 2 throws UnexpectedException from render.
			if (unsubscribeState.status == 1) {
				if (unsubscribeState.error == null) {
					b.append("Unsubscribe failed");
				} else {
					b.append("Unsubscribe failed with ");
					// Transient errors read as plain "network error"; others become a clickable
					// "error" that reports through UiHelper with code "M015".
					if (AppHelper.isTransientError(unsubscribeState.error)) {
						b.append("network error");
					} else {
						SpanUtils.append(b, "error", SpanUtils.clickable(onLogError));
					}
				}
				SpanUtils.append(b, ". Click to ");
				SpanUtils.append(b, "Retry", SpanUtils.clickable(onRetry));
				b.append(" or ");
				SpanUtils.append(b, "Cancel", SpanUtils.clickable(onCancel));
				b.append(".");
			} else if (unsubscribeState.status == 2) {
				b.append(String.format("Unsubscribe request sent on %s", DateUtils.toDateOnlyString(unsubscribeState.unsubscribeDate)));
			} else if (unsubscribeState.status == 0) {
				b.append("Mailing list message. Click to ");
				SpanUtils.append(b, "Unsubscribe", SpanUtils.clickable(onUnsubscribe));
				b.append(" or to ");
				SpanUtils.append(b, "hide", SpanUtils.clickable(onHide));
				b.append(" this bar.");
			} else {
				throw new UnexpectedException(unsubscribeState.status);
			}
			holder.text.setText(b);
			holder.text.setOnClickListener(null);
			holder.items.removeAllViews();
			CommonHelpers.enableLinkMovement(holder.text);
		} else {
			holder.root.setVisibility(View.GONE);
		}

		onRendered();
	}

	private void retry() {
		// A retry makes the same call as the first unsubscribe, with the current key and list id.
		service.unsubscribe(activity, unsubscribeKey, listId);
	}

	private void cancelRequest() {
		service.clearError(unsubscribeKey);
	}

	private void unsubscribe() {
		service.unsubscribe(activity, unsubscribeKey, listId);
	}

	private void hideBar() {
		service.hide(unsubscribeKey);
	}

	public void onMessageChanged(MessageInfo messageInfo) {
		// The message id comes from identity(toAddresses), the list address from the account's
		// address (the key Unsubscriber.logUnsubscribe makes), and the list id from threadKey.
		messageId = CommonHelpers.identity(messageInfo.toAddresses);
		listAddress = messageInfo.accountEmail;
		listId = messageInfo.threadKey;
		unsubscribeKey = new MailingListKey(listAddress, messageId);

		// When the preference is off the state stays null and the bar is hidden. When it is on
		// with an empty threadKey, supported is false and the result is the same.
		boolean show = Preferences.get().showMailingListBar;
		if (show) {
			boolean supported = CommonHelpers.isNotNullOrEmpty(messageId) && CommonHelpers.isNotNullOrEmpty(messageInfo.threadKey);
			show = supported;
		}

		if (show) {
			unsubscribeState = service.getState(unsubscribeKey);
		} else {
			unsubscribeState = null;
		}
		render();
	}
}
