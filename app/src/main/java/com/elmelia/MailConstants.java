package com.elmelia;

import android.view.View;

import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.UiDefaults;
import com.jalnetor.pub.commons.flags.BreakFlag;

/**
 * The shared defaults (UiDefaults) under the names the mail code uses.
 */
public interface MailConstants extends UiDefaults {
	/** Connect timeout of a settings probe, in milliseconds. */
	int DEFAULT_CACHE_SIZE = AppConstants.POOL_SIZE_K;
	/** Read timeout of a settings probe, in milliseconds. */
	int DEFAULT_POOL_SIZE = AppConstants.POOL_SIZE_L;
	int[] PAGE_SIZE_OPTIONS = AppConstants.PAGE_SIZES;
	String[] emptyStrings = EMPTY_STRINGS;
	String MISSING_ATTACHMENT_URI = missingAttachmentUri;
	Object MARKER = lock;
	Runnable noAction = EMPTY_RUNNABLE;
	Runnable noOpRunnable = EMPTY_RUNNABLE;
	View.OnClickListener clickListener = EMPTY_CLICK_LISTENER;
	View.OnLongClickListener longClickListener = EMPTY_LONG_CLICK_LISTENER;
	OnCopyProgress noOpCopyProgress = EMPTY_COPY_PROGRESS;
	BreakFlag noOpCondition = NO_BREAK_FLAG;
}
