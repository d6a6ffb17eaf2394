/*
 * Prints a loaded message by writing its HTML, or else its plain text, to a named file in external
 * app storage and sending that file in an ACTION_SEND intent started for result. print chooses the
 * content and handles failures, and writeAndPrint chains writeTempFile and launchPrintIntent.
 * onActivityResult deletes the file whose URI comes back under request code 24. If no activity can
 * take the intent, the user is shown a prompt to install EasyPrint instead.
 */
package com.elmelia.activity.messageactivity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.Dialogs;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.AppDirs;
import com.elmelia.LoadedMessage;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.helpers.AppHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class PrintHelper {
	private Fragment fragment;

	public PrintHelper(Fragment fragment) {
		this.fragment = fragment;
	}

	public void print(LoadedMessage loadedMessage) {
		try {
			// HTML is used when both bodies exist; a message with neither is only logged, and
			// nothing is printed.
			if (loadedMessage.html != null) {
				writeAndPrint(loadedMessage.subject, loadedMessage.html,
						loadedMessage.htmlCharset, "print.htm", "text/html");
			} else if (loadedMessage.text != null) {
				writeAndPrint(loadedMessage.subject, loadedMessage.text,
						loadedMessage.textCharset, "print.txt", "text/plain");
			} else {
				Track.me("Dev", "Mail is empty");
			}
		} catch (ActivityNotFoundException e) {
			showEasyPrintPrompt(this.getActivity());
		} catch (Exception e) {
			ErrorActivity.showWithDetails(getActivity(), e, "Printing");
		}
	}

	private void writeAndPrint(String docName, String content, String encoding,
			String fileName, String contentType) throws FileNotFoundException,
			UnsupportedEncodingException, IOException {
		// Without a stored charset, the text is encoded as UTF-8.
		if (encoding == null) {
			encoding = "utf-8";
		}
		writeTempFile(content, encoding, fileName);
		// The URI points to the same external file that writeTempFile just wrote.
		Uri uriResponse = Uri.fromFile(AppDirs.getExternalFile(fileName));
		launchPrintIntent(uriResponse, contentType, docName);
	}

	private File writeTempFile(String content, String encoding, String fileName)
			throws FileNotFoundException, UnsupportedEncodingException,
			IOException {
		File out = AppDirs.getExternalFile(fileName);
		CommonHelpers.ensureParentDir(out);
		writeFile(content, encoding, out);
		return out;
	}

	private void writeFile(String content, String encoding, File out)
			throws FileNotFoundException, UnsupportedEncodingException,
			IOException {
		OutputStream fos = CommonHelper.openOutputStream(out);
		try {
			// The nested finally blocks close the writer and then the underlying stream, even when
			// creating the writer or writing fails.
			OutputStreamWriter writer = new OutputStreamWriter(fos, encoding);
			try {
				writer.write(content);
				writer.flush();
			} finally {
				writer.close();
			}
		} finally {
			fos.close();
		}
	}

	private static final String documentNameExtra = "com.jalnetor.extra.DOCUMENT_NAME";

	private void launchPrintIntent(Uri uriResponse, String contentType,
			String docName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setDataAndType(uriResponse, contentType);
		AppHelper.openIntent(getActivity(), intent,
				"com.jalnetor.easyprint");
		intent.putExtra(documentNameExtra, docName);
		// Request code 24 is the value onActivityResult checks before it deletes the printed file.
		fragment.startActivityForResult(intent, 24);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result returns early, so the temp file is not deleted then.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		if (requestCode == 24 && data != null) {
			Uri path = data.getData();
			if (path != null) {
				// The returned URI's path is treated as a local file path and deleted.
				java.io.File file = new java.io.File(path.getPath());
				file.delete();
			}
		}
	}

	private void showEasyPrintPrompt(Context context) {
		String html = "In order to print, you will need to download <a href='market://details?id=com.jalnetor.easyprint'>EasyPrint</a> from the market. EasyPrint is free and works over the Google Cloud Print connector.";
		Spanned text = Html.fromHtml(html);
		SpannableString ss = new SpannableString(text);
		Dialogs.showMessage(context, ss);
	}

	private Context getActivity() {
		return fragment.getActivity();
	}
}
