/*
 * Copies one attachment's content URI into a fresh draft file on a background thread. It counts
 * copied bytes and notifies its manager on each progress step and on failure. start creates the
 * destination and a new break flag every time, cancel raises that flag, and resume restarts from
 * zero. After a full copy, the attachment's file name and content type come from the URI info, and
 * its content URI becomes the draft name.
 */
package com.elmelia.activity.messagecompose;

import static com.jalnetor.commons.utils.CommonHelpers.*;

import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.flags.CancelFlag;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.UriInfo;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.UriCopier;
import com.elmelia.models.Attachment2;

import java.io.File;

public class DownloadTask {
    /**
     * The fields below are written by the download thread and read through the getters.
     */
    private Exception error;
    private int bytesCopied;
    private UriInfo result;
    private CancelFlag cancelFlag = new CancelFlag();
    private String fileName;
    private File file;
    private boolean completed;

    public DownloadManager manager;
    public Attachment2 item;
    private boolean paused;

    /**
     * Runs download on a thread started through ThreadUtils, so start returns without waiting for
     * the copy.
     */
    private void runInBackground(final Uri uri, final File file, final OnCopyProgress onProgress, final BreakFlag shouldBreak) {
        ThreadUtils.startThread(getClass(), new Runnable() {
            @Override
            public void run() {
                download(uri, file, onProgress, shouldBreak);
            }
        });
    }

    /**
     * Fetches the URI info first, so getResult is non-null while the copy runs. completed and the
     * item fields are set only after UriCopier.copy returns normally.
     */
    private void download(Uri uri, File file, OnCopyProgress onProgress, BreakFlag shouldBreak) {
        try {
            result = UriUtils.getInfo(uri);
            UriCopier.copy(uri, file, onProgress, shouldBreak);
            completed = true;
            item.fileName = result.fileName;
            item.contentType = result.contentType;
            item.contentUri = fileName;
        } catch (PausedException e) {
            // Download was paused; nothing to report.
        } catch (Exception e) {
            // Any other failure is tracked, kept for getError and announced to listeners.
            // completed stays false.
            Track.it(e);
            this.error = e;
            manager.notifyListeners();
        }
    }

    /**
     * Does nothing once completed. Otherwise it discards any partial file from an earlier run,
     * takes a new draft location and resets the info and byte counter, so a resumed download
     * restarts from byte zero.
     */
    public void start() {
        paused = false;

        if (completed) {
            return;
        }

        if (file != null) {
            deleteFile(file);
        }

        DraftStorage.Paths paths = DraftStorage.create();
        fileName = paths.name;
        file = paths.dir;

        // A new flag is needed because cancel() may already have raised the old one.
        cancelFlag = new CancelFlag();
        result = null;
        bytesCopied = 0;

        OnCopyProgress onProgress = new OnCopyProgress() {
            @Override
            public void onProgress(int countBytes) {
                // Runs on the download thread. This running total is what
                // DownloadManager.getStatus turns into a percentage.
                bytesCopied += countBytes;
                manager.notifyListeners();
            }
        };

        Uri uri = getUri();
        runInBackground(uri, file, onProgress, cancelFlag);
    }

    public void cancel() {
        // Marks the task paused, which isDone counts as done, and raises the break flag that the
        // running copy was given.
        paused = true;
        cancelFlag.cancel();
    }

    public void resume() {
        paused = false;
        start();
    }

    /**
     * Reads the item's contentUri. download replaces it with the draft file name on success.
     */
    protected Uri getUri() {
        String s = item.contentUri;
        return Uri.parse(s);
    }

    public boolean isDone() {
        return paused || completed;
    }

    public int getBytesCopied() {
        return bytesCopied;
    }

    public UriInfo getResult() {
        return result;
    }

    public Exception getError() {
        return error;
    }
}
