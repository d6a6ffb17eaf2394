package com.elmelia;

import android.net.Uri;

import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.pub.commons.flags.BreakFlag;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies what a uri points at into a file, reporting progress and stopping when the flag asks
 * (PausedException).
 */
public class UriCopier {
	public static void copy(Uri uri, File file, OnCopyProgress progress, BreakFlag breakFlag) throws IOException, PausedException {
		InputStream stream = UriUtils.openInputStream(uri);

		try {
			IoUtils.copyStreamToFile(stream, file, progress, breakFlag);
		} finally {
			stream.close();
		}
	}
}
