package com.elmelia.preferences;

import android.view.View;

import com.elmelia.parsing.MailUtils;

/**
 * Each tap rotates the preview's info bar container.
 */
class SubjectColorPreviewClickListener implements View.OnClickListener{
	final PreviewSubjectColor preview;

	SubjectColorPreviewClickListener(PreviewSubjectColor _preview) {
        preview = _preview;
    }

    @Override
    public void onClick(View v) {
        MailUtils.hideViews(new View[]{preview.infoBarHolder.container});
    }
}
