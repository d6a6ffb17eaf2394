/*
 * Mutable display flags for the compose screen, shared by reference with ComposeStateController,
 * whose refresh rewrites the visibility fields from mode, includeOriginal and finished.
 */
package com.elmelia.activity.messagecompose;

public class ComposeFlags {
    public ComposeMode mode;

    public String preambleHeader;
    public String preambleFooter;

    public boolean includeOriginal = true;

    /**
     * Set by markDone; while true, refresh turns headers, preamble hiding and quote off.
     */
    public boolean finished = false;
    public boolean quoteVisible = true;
    public boolean hidePreamble = true;
    public boolean showHeaders = true;
    public boolean showAttachments = true;

    public int state;
    public String preamble;
    public String signature;
    public boolean showBody = true;
    public boolean showSignature = true;
    public boolean showPreamble = true;
    public boolean preambleVisible;
    public boolean dirty;
}
