/*
 * Prints a message by writing its HTML, or else its plain text, to a storage file and sending the
 * file's content uri in a SEND intent aimed at one print app package, with the subject as document
 * name. print is the entry point: a missing print app leads to an install prompt, any other
 * failure to the error activity, and an empty message to a toast. The intent uses request code 24,
 * and onActivityResult for that code deletes the file at the returned uri.
 */
package com.elmelia.activity.messageactivity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import com.jalnetor.commons.utils.Dialogs;
import com.jalnetor.commons.utils.Toasts;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.MessageInfo;
import com.elmelia.StoragePaths;
import com.elmelia.parsing.MailUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class PrintHelper {
    /**
     * Extra key carrying the subject as the print document's name.
     */
    private static final String DOCUMENT_NAME_EXTRA = "com.jalnetor.extra.DOCUMENT_NAME";
    private Fragment fragment;

    public PrintHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void print(MessageInfo message) {
        try {
            if (message.html != null) {
                printDocument(message.subject, message.html, message.htmlCharset, "print.htm", "text/html");
            } else if (message.text != null) {
                printDocument(message.subject, message.text, message.textCharset, "print.txt", "text/plain");
            } else {
                Toasts.show("Mail is empty");
            }
        } catch (android.content.ActivityNotFoundException e) {
            showInstallPrompt(getContext());
        } catch (Exception e) {
            ErrorActivity.show(getContext(), e, "Printing");
        }
    }

    private void printDocument(String subject, String body, String charset, String storageName, String mimeType)
            throws FileNotFoundException, UnsupportedEncodingException, IOException {
        // A null charset falls back to utf-8; an unknown charset name makes the writer throw, and
        // print sends that to the error activity.
        if (charset == null) {
            charset = "utf-8";
        }

        // The storage name is fixed per kind, print.htm or print.txt, and the content uri is built
        // from that same name so the receiving app reads the file just written.
        writeTempFile(body, charset, storageName);
        Uri uri = Uri.parse(StoragePaths.getContentUri(storageName));
        startPrintIntent(uri, mimeType, subject);
    }

    private File writeTempFile(String body, String charset, String storageName)
            throws FileNotFoundException, UnsupportedEncodingException, IOException {
        File file = StoragePaths.getStorageFile(storageName);
        MailUtils.createDirs(file);
        writeFile(body, charset, file);
        return file;
    }

    private void writeFile(String body, String charset, File file)
            throws FileNotFoundException, UnsupportedEncodingException, IOException {

        OutputStream output = MailUtils.openForWrite(file);
        try {
            // The outer finally closes the raw stream even when the writer constructor throws on a
            // bad charset.
            OutputStreamWriter stream = new OutputStreamWriter(output, charset);
            try {
                stream.write(body);
                stream.flush();
            } finally {
                stream.close();
            }
        } finally {
            output.close();
        }
    }

    private void startPrintIntent(Uri uri, String mimeType, String subject) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setDataAndType(uri, mimeType);
        MailUtils.setIntentPackage(getContext(), intent, "com.jalnetor.easyprint");
        intent.putExtra(DOCUMENT_NAME_EXTRA, subject);
        fragment.startActivityForResult(intent, 24);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode 0 is RESULT_CANCELED; cancelled or data-less results delete nothing.
        if (resultCode != 0 && requestCode == 24 && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                // The returned uri's path is deleted as a local file path.
                new File(uri.getPath()).delete();
            }
        }
    }

    private void showInstallPrompt(Context activity) {
        Spanned message = Html.fromHtml("In order to print, you will need to download <a href='market://details?id=com.jalnetor.easyprint'>" +
                "EasyPrint</a> from the market. " +
                "EasyPrint is free and works over the Google Cloud Print connector.");
        SpannableString text = new SpannableString(message);
        com.jalnetor.commons.utils.Dialogs.showMessage(activity, text);
    }

    private Context getContext() {
        // Fragment.getActivity, so this is null while the fragment is detached.
        return fragment.getActivity();
    }
}
