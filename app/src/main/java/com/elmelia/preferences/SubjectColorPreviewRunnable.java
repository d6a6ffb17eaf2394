/*
 * When run, restores the preview's defaults by calling restoreDefaults on the PreviewSubjectColor
 * it was built with.
 */
package com.elmelia.preferences;

class SubjectColorPreviewRunnable implements Runnable{
	final PreviewSubjectColor preview;

	SubjectColorPreviewRunnable(PreviewSubjectColor _preview) {
        preview = _preview;
    }

    @Override
    public void run() {
        preview.restoreDefaults();
    }
}
