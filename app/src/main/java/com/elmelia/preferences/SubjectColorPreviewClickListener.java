package com.elmelia.preferences;

import android.view.View;

import com.elmelia.parsing.MailUtils;

/**
 * A tap on the close button hides the preview's info bar.
 */
class SubjectColorPreviewClickListener implements View.OnClickListener{
	final PreviewSubjectColor preview;

	SubjectColorPreviewClickListener(PreviewSubjectColor _preview) {
        preview = _preview;
    }

    @Override
    public void onClick(View v) {
        MailUtils.hideViews(new View[]{preview.infoBarHolder.view});
    }
}
