/*
 * Keeps the attachment item list in step with download-queue work. It builds AttachmentItem
 * entries from loaded attachments, passes user open, save and cancel requests to the
 * AttachmentDownloaderQueue, and reacts to bus events about results, progress, cancels and
 * unpacked winmail contents. Bus callbacks look up the matching item, then hop to the UI thread
 * through the host before changing item state. Item changes are followed by notifyChanged, which
 * fires onItemChanged on the injected bus. All subscriptions are made once, in the constructor, on
 * the service-located bus.
 */
package com.elmelia.attachments;

import android.net.Uri;

import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.Ids;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.UriUtils;
import com.elmelia.attachments2.AttachmentListListener;
import com.elmelia.tnef.TnefExtractor;
import com.elmelia.download.AttachmentAction;
import com.elmelia.download.AttachmentDownloaderQueue;
import com.elmelia.download.DownloadResult;
import com.elmelia.download.DownloadResultListener;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.Attachment2;

import java.util.List;

public class AttachmentsController {
    /**
     * Injected bus used here only to fire AttachmentListener.onItemChanged; every subscription
     * goes to busService instead.
     */
    private EventBus eventBus;
    /**
     * Shared with the view; findItem and indexOf scan it linearly.
     */
    private AttachmentsViewItemsList items;

    private MessageLoadedListener messageListener;
    private UriSavedListener uriListener;

    /**
     * Queue that performs the actual preview, open, save, upload, cancel and winmail-unpacking
     * work.
     */
    private AttachmentDownloaderQueue store;

    private com.jalnetor.commons.events.EventBus busService;
    /**
     * Passed as the first argument to every busService.subscribe call below.
     */
    private EventBus2 events = new EventBus2();
    private UiHost activity;

    public AttachmentsController(UiHost activity, EventBus eventBus, AttachmentsViewItemsList items, AttachmentDownloaderQueue store, MessageLoadedListener messageListener, UriSavedListener uriListener) {
        this.activity = activity;
        this.eventBus = eventBus;
        this.items = items;
        this.store = store;
        this.messageListener = messageListener;
        this.uriListener = uriListener;

        // Subscribing in the constructor makes the listeners live before onMessagesLoaded fills
        // the list. Until then lookups return null and the handlers drop their events.
        busService = ServiceLocator.get(com.jalnetor.commons.events.EventBus.class);
        subscribeEvents();
    }

    private void subscribeEvents() {
        busService.subscribe(events, new AttachmentListListener() {
            @Override
            public void accept(final List<Attachment2> attachments) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        onWinmailUnpacked(attachments);
                    }
                });
            }
        });

        busService.subscribe(events, new AttachmentCancelListener() {
            @Override
            public void onCancel(final Attachment2 attachment) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        markCancelled(attachment);
                    }
                });
            }
        });

        // Results for unlisted attachments are ignored. onAttachmentEvent runs on the delivering
        // thread and onStateEvent on the UI thread. Both receive the item's own attachment rather
        // than result.attachment, because findItem may have matched by order instead of by
        // reference.
        busService.subscribe(events, new DownloadResultListener() {
            @Override
            public void onResult(final DownloadResult result) {
                final AttachmentItem item = findItem(result.attachment);
                if (item != null) {
                    onAttachmentEvent(item.message, result);
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            onStateEvent(item.message, result);
                        }
                    });
                }
            }
        });
        // The total is carried into updateLoadProgress but not stored; only the byte count
        // survives.
        busService.subscribe(events, new AttachmentEvents() {
            @Override
            public void onLoadProgress(Attachment2 attachment, final long bytes, final long total) {
                final AttachmentItem item = findItem(attachment);
                if (item != null) {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            updateLoadProgress(item.message, bytes, total);
                        }
                    });
                }
            }
        });

        busService.subscribe(events, new AttachmentProgressListener() {
            @Override
            public void onSaveProgress(Attachment2 attachment, final long bytes, final long total) {
                final AttachmentItem item = findItem(attachment);
                if (item != null) {
                    runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            updateSaveProgress(item.message, bytes, total);
                        }
                    });
                }
            }
        });

        // Second result listener: on success for a listed attachment that is detached, it replaces
        // load progress with a finished one, so percentOf reports 100.
        busService.subscribe(events, new DownloadResultListener() {
            @Override
            public void onResult(final DownloadResult result) {
                if (! hasItem(result.attachment) || result.error != null) {
                    return;
                }

                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // Detached state is checked after the hop to the UI thread, not when the
                        // event is delivered.
                        if (result.attachment.isDetached()) {
                            setLoadState(result.attachment, new AttachmentProgress(true));
                        }
                    }
                });
            }
        });
    }

    /**
     * Delegates to the host's ui method; bus callbacks use it before touching item state.
     */
    private void runOnUi(Runnable runnable) {
        activity.ui(runnable);
    }

    /**
     * Replaces the whole progress object rather than changing it, and does nothing when the
     * attachment is not listed.
     */
    private void setLoadState(Attachment2 attachment, AttachmentProgress attachmentProgress) {
        AttachmentItem item = findItem(attachment);
        if (item != null) {
            item.loadProgress = attachmentProgress;
            notifyChanged(attachment);
        }
    }

    private void setSaveState(Attachment2 attachment, AttachmentProgress attachmentProgress) {
        AttachmentItem item = findItem(attachment);
        if (item != null) {
            item.saveProgress = attachmentProgress;
            notifyChanged(attachment);
        }
    }

    /**
     * totalBytes is dropped; percentOf later divides by the size its caller passes. For example,
     * 512 stored bytes shows 50 against a size of 1024.
     */
    private void updateLoadProgress(Attachment2 message, long readBytes, long totalBytes) {
        setLoadState(message, new AttachmentProgress(readBytes));
    }

    private void updateSaveProgress(Attachment2 message, long writeBytes, long totalBytes) {
        setSaveState(message, new AttachmentProgress(writeBytes));
    }

    /**
     * Returns before formatting when the Attachments tracking channel is disabled.
     */
    private static void trace(String format, Object... args) {
        if (Track.isDisabled("Attachments")) {
            return;
        }

        Track.me("Attachments", "[AttachmentsController] " + format, args);
    }

    /**
     * Cancellation only sets done; both progress objects stay as they were.
     */
    protected void markCancelled(Attachment2 attachment) {
        AttachmentItem item = findItem(attachment);
        if (item == null) {
            return;
        }

        item.done = true;
        notifyChanged(attachment);
    }

    /**
     * Replaces the whole list, giving each attachment a fresh order id through newItem, and
     * setItems fires onChanged.
     */
    public void onMessagesLoaded(List<Attachment2> attachments) {
        trace("AttachmentsController.onMessageLoaded()");
        List<AttachmentItem> items2 = CommonHelpers.newArrayList();
        for (Attachment2 attachment : attachments) {
            items2.add(newItem(attachment));
        }

        items.setItems(items2);

        // Runs after setItems so that notifyChanged inside autoSave can find the attachment in the
        // new list.
        Attachment2 a = TnefExtractor.findFirstMatching(attachments);
        if (a != null) {
            autoSave(a);
        }
    }

    /**
     * Appends rather than replaces, so the unpacked contents follow the existing items.
     */
    protected void onWinmailUnpacked(final List<Attachment2> attachments) {
        trace("AttachmentsController.onWinmailDatUnpackaged()");
        List<AttachmentItem> items2 = CommonHelpers.newArrayList();
        for (Attachment2 attachment : attachments) {
            items2.add(newItem(attachment));
        }

        items.addItems(items2);
    }

    /**
     * Errors are only tracked, not stored on the item. The Cancelling branch has no action, but
     * notifyChanged still runs for every outcome.
     */
    public void onStateEvent(final Attachment2 attachment, final DownloadResult result) {
        if (result.error != null) {
            Track.it(result.error);
        } else if (result.state == AttachmentAction.Opening) {
            openAttachment(attachment);
        } else if (result.state == AttachmentAction.Saving) {
            saveToUri(attachment, result.uri);
        } else if (result.state == AttachmentAction.Cancelling) {
        }
        notifyChanged(attachment);
    }

    public void onAttachmentEvent(final Attachment2 attachment, final DownloadResult result) {
    }

    /**
     * Cloud destinations go back through the queue as an upload; any other uri is handed to the
     * listener.
     */
    private void saveToUri(Attachment2 attachment, Uri uri) {
        if (UriUtils.isCloudUri(uri)) {
            store.uploadAttachment(attachment, uri);
        } else {
            uriListener.onUriSaved(attachment, uri);
        }
    }

    /**
     * Overwrites the attachment's order with a new id, the key findItem falls back on, so adding
     * the same attachment again gives it a new key. parentType is copied from priority.
     */
    private AttachmentItem newItem(final Attachment2 attachment) {
        AttachmentItem item = new AttachmentItem();
        item.message = attachment;
        item.message.order = Ids.newId();
        item.parentType = attachment.priority;
        trace("AttachmentsController.create() / { a.id = %s, a.fileName = %s, a.contentType = %s, a.parentType = %s, a.cookie = %s }", attachment.id, attachment.fileName, attachment.contentType, attachment.priority, attachment.order);
        return item;
    }

    protected boolean hasItem(Attachment2 attachment) {
        return findItem(attachment) != null;
    }

    /**
     * For each item, checks the reference first and then the order id, returning the first item
     * matching either way. An Attachment2 instance echoed back in an event with the same order
     * therefore still finds its item.
     */
    protected AttachmentItem findItem(Attachment2 attachment) {
        for (AttachmentItem item : this.items) {
            if (item.message == attachment) {
                return item;
            }
            if (item.message.order == attachment.order) {
                return item;
            }
        }

        return null;
	}

	protected AttachmentItem itemAt(int position) {
		return items.get(position);
	}

	/**
	 * Cancels in the queue and notifies at once; done is set only by markCancelled, when a cancel
	 * event arrives on the bus.
	 */
	public void onUserCancel(Attachment2 attachment) {
		trace("onUserCancelAttachment() / { id = %s }", attachment.id);
		store.cancelTask(attachment);
		notifyChanged(attachment);
	}

	/**
	 * Detached attachments open straight through the listener and notify. Others are sent to the
	 * queue for preview, with no notification on that path.
	 */
	public void onSaveRequested(final Attachment2 attachment) {
		if (isUnpacked(attachment)) {
			openAttachment(attachment);
			notifyChanged(attachment);
			return;
		}

		store.previewAttachment(attachment);
	}

	/**
	 * Detached state is read before calling the queue, so the local-open decision reflects the
	 * state before store.openAttachment runs.
	 */
	public void onSaveAccepted(final Attachment2 attachment) {
		boolean unpacked = isUnpacked(attachment);
		store.openAttachment(attachment);
		if (unpacked) {
			openAttachment(attachment);
		}
		notifyChanged(attachment);
	}

	private boolean isUnpacked(final Attachment2 attachment) {
		return attachment.isDetached();
	}

	/**
	 * Same pattern as onSaveAccepted: the queue always gets the request, and detached attachments
	 * are also routed through saveToUri at once.
	 */
	public void onSaved(final Attachment2 attachment, Uri uri) {
		boolean unpacked = isUnpacked(attachment);
		store.saveAttachmentTo(attachment, uri);
		if (unpacked) {
			saveToUri(attachment, uri);
		}
		notifyChanged(attachment);
	}

	private void openAttachment(final Attachment2 attachment) {
		messageListener.onMessage(attachment);
	}

	/**
	 * Queues winmail unpacking only when the attachment is not ready. The unpacked list returns
	 * through the AttachmentListListener subscription and is appended by onWinmailUnpacked.
	 */
	private void autoSave(final Attachment2 attachment) {
		if (!attachment.ready) {
			store.unpackWinmail(attachment);
			notifyChanged(attachment);
		}
	}

	/**
	 * indexOf compares references only, so an attachment that findItem would match by order alone
	 * produces no onItemChanged.
	 */
	private void notifyChanged(Attachment2 attachment) {
		int location = indexOf(attachment);
		if (location == -1) {
			return;
		}

		eventBus.fire(AttachmentListener.class).onItemChanged(attachment);
	}

	private int indexOf(Attachment2 attachment) {
		for (int i = 0; i < items.size(); i++) {
			AttachmentItem item = items.get(i);
			if (item.message == attachment) {
				return i;
			}
		}

		return -1;
	}
}
