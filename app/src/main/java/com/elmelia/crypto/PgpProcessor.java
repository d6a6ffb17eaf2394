/*
 * Finds and unpacks the encrypted and signed parts of a parsed mail message, and checks their
 * signatures through PgpUtils. decodeParts scans the part list again and again, classifies PGP and
 * CMS parts by content type, the smime-type held in charset, or a PGP armor header, unpacks the
 * one it prefers with parsePart, and appends the parts found inside under a derived disposition
 * until none is chosen. verifySignatures then walks that list, pairs signature parts with the data
 * part under the same parent disposition and verifies each. Results from both paths are stored
 * under the uid given to setContext, keyed by the disposition of the part that carried the
 * signature, and printSignatures logs them. setContext must run first, because passphrase, date
 * and uid are read from the fields it sets.
 */
package com.elmelia.crypto;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.commons.utils.UiDefaults;
import com.jalnetor.pgp.entities.SignatureInfo;
import com.jalnetor.pgp.svc.messages.MSG_Decrypt;
import com.jalnetor.pgp.svc.messages.MSG_VerifyOutput;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.CountedFile;
import com.elmelia.MessageInfo;
import com.elmelia.CleanupList;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.checks.ContentTypes;
import com.elmelia.crypto2.SignatureResult;
import com.elmelia.download.AttachmentDirs;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Attachment2;
import com.elmelia.models.AttachmentSlots;
import com.elmelia.models.HeaderMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class PgpProcessor {
    /**
     * Both modes have the top bit set, so as ints they are negative and can never equal a TYPE_
     * value, which uses only bits 0 to 7; verifyFiles takes modes and TYPE_PGP_INLINE_CLEAR
     * through the same parameter.
     */
    private static final int MODE_DETACHED = 0x80000001;
    private static final int MODE_EMBEDDED = 0x80000002;

    private static int flagBit(int bitIndex) {
        return 1 << bitIndex;
    }

    /**
     * Single-bit flags worth 1, 2, 4 and so on up to 128; the TYPE_ constants below are built from
     * them.
     */
    public static final int FLAG_CMS = flagBit(0);
    public static final int FLAG_PGP = flagBit(1);
    public static final int FLAG_INLINE = flagBit(2);
    public static final int FLAG_CLEAR_TEXT = flagBit(3);
    public static final int FLAG_CRYPT = flagBit(4);
    public static final int FLAG_ENVELOPED = flagBit(5);
    public static final int FLAG_SIGNED = flagBit(6);
    public static final int FLAG_ENCRYPTED = flagBit(7);

    /**
     * Each type is one fixed combination, compared with == rather than tested bit by bit, and kept
     * in Attachment2.partIndex, where describePart treats 0 as unclassified. Worked values:
     * TYPE_CMS_ENVELOPED = 1|16|32 = 49, TYPE_PGP_INLINE = 2|4|16 = 22, and TYPE_PGP_INLINE_SIGNED
     * adds FLAG_SIGNED (64) to give 86.
     */
    public static final int TYPE_CMS_ENVELOPED = FLAG_CMS | FLAG_CRYPT | FLAG_ENVELOPED;
    public static final int TYPE_CMS_SIGNED = FLAG_CMS | FLAG_CRYPT | FLAG_SIGNED;
    public static final int TYPE_PGP_ENCRYPTED = FLAG_PGP | FLAG_CRYPT | FLAG_ENVELOPED | FLAG_ENCRYPTED;
    public static final int TYPE_PGP_ENCRYPTED_SIGNED = FLAG_PGP | FLAG_CRYPT | FLAG_ENVELOPED | FLAG_ENCRYPTED | FLAG_SIGNED;
    public static final int TYPE_PGP_INLINE_CLEAR = FLAG_PGP | FLAG_CRYPT | FLAG_INLINE | FLAG_CLEAR_TEXT | FLAG_SIGNED;
    public static final int TYPE_PGP_INLINE = FLAG_PGP | FLAG_CRYPT | FLAG_INLINE;
    public static final int TYPE_PGP_INLINE_SIGNED = FLAG_PGP | FLAG_CRYPT | FLAG_INLINE | FLAG_SIGNED;

    /**
     * uid keys the stored signature results, date and passphrase go to each decrypt or verify
     * call, and sender, locator and checkSignatures are only passed on to notifyPart.
     */
    private String uid;
    private Date date;
    private String passphrase;
    private String sender;
    private String locator;
    private boolean checkSignatures;
    /**
     * Receives each temp file that materialize saves, plus the decrypted and clear-text files of
     * the PGP branches of parsePart, so the caller's list owns them.
     */
    private CleanupList tempFiles;

    public PgpProcessor(CleanupList tempFiles) {
        this.tempFiles = tempFiles;
    }

    /**
     * Materializes the part, asks the plugin to decrypt it into a fresh temp file and opens that
     * file with a count of 1. MODE_EMBEDDED sends isSmime = true and MODE_DETACHED sends false;
     * any other mode throws before an output file is created.
     */
    private CountedFile decryptToFile(int mode, Attachment2 file, String passPhrase) throws MessagingException, FileNotFoundException, IOException {
        File actualFile = materialize(file);

        boolean isDetached;
        if (mode == MODE_DETACHED) {
            isDetached = false;
        } else if (mode == MODE_EMBEDDED) {
            isDetached = true;
        } else {
            throw new UnexpectedException(mode);
        }

        File outFile = AttachmentDirs.newTempFile();

        MSG_Decrypt input = new MSG_Decrypt();
        input.inputPath = actualFile.getPath();
        input.outputPath = outFile.getPath();
        input.isSmime = isDetached;
        input.passphrase = passPhrase;
        PgpUtils.callPlugin(input);

        return CountedFile.open(outFile, 1);
    }

    /**
     * Returns the part a decoded part was unpacked from, the candidate whose disposition equals
     * basePath(file). For disposition "2/decode/1" it looks for the part with disposition "2"; a
     * part without a disposition gives null.
     */
    public static Attachment2 findByBasePath(List<Attachment2> list, Attachment2 file) {
        if (file.disposition != null) {
            String base = basePath(file);
            for (Attachment2 candidate : list) {
                if (CommonHelpers.equalsNullable(candidate.disposition, base)) {
                    return candidate;
                }
            }
            return null;
        }
        return null;
    }

    public static Attachment2 findByDisposition(List<Attachment2> list, String disposition) {
        for (Attachment2 part : list) {
            if (CommonHelpers.equalsNullable(disposition, part.disposition)) {
                return part;
            }
        }

        return null;
    }

    /**
     * Cuts at the last "/decode", so only the innermost level is removed: "2/decode/1/decode/3"
     * gives "2/decode/1". Returns null when there is no disposition or no "/decode" in it.
     */
    public static String basePath(Attachment2 file) {
        if (file.disposition != null) {
            int i = file.disposition.lastIndexOf("/decode");
            if (i != -1) {
                return file.disposition.substring(0, i);
            }
        }

        return null;
    }

    /**
     * Either argument may be null, since materialize passes null through; the signature part's
     * disposition becomes the key under which results are stored.
     */
    private void verifyParts(int mode, Attachment2 parts, Attachment2 signParts) throws Exception {
        File partFile = materialize(parts);
        File signPartFile = materialize(signParts);
        verifyFiles(mode, partFile, signPartFile, dispositionOf(signParts));
    }

    /**
     * Picks the PgpUtils check by mode and stores any non-null output under the given disposition;
     * a null output stores nothing and any other mode throws UnexpectedException.
     */
    private void verifyFiles(int mode, File partFile, File signPartFile, String disposition) throws Exception {
        MSG_VerifyOutput output;
        String currentPassphrase = this.passphrase;
        Date currentDate = this.date;

        if (mode == MODE_DETACHED) {
            output = PgpUtils.verifyMime(partFile, signPartFile, currentPassphrase, currentDate);
        } else if (mode == TYPE_PGP_INLINE_CLEAR) {
            File clearTextFile = null;
            try {
                // Only the verify output of the inline decode is kept; the clear text written here
                // is deleted in the finally block, and partFile plays no part in this branch.
                clearTextFile = AttachmentDirs.newTempFile();

                output = PgpUtils.decodePgpInline(signPartFile, clearTextFile, this.date, this.passphrase);
            } finally {
                deleteTemp(clearTextFile);
            }
        } else if (mode == MODE_EMBEDDED) {
            // S/MIME
            File candidateSmimeFile = null;
            try {
                // With no separate data part, as for a pkcs7-mime signed-data item, verifySmime is
                // handed a temp file as well; it is deleted afterwards, and deleteTemp ignores the
                // null left when partFile is present.
                if (partFile == null) {
                    candidateSmimeFile = AttachmentDirs.newTempFile();
                }

                output = PgpUtils.verifySmime(partFile, signPartFile, currentPassphrase, currentDate, candidateSmimeFile);
            } finally {
                deleteTemp(candidateSmimeFile);
            }
        } else {
            throw new UnexpectedException(mode);
        }

        if (output != null) {
            storeVerifyOutput(output, disposition);
        }
    }

    /**
     * Converts the output into SignatureResult entries and writes the disposition into each
     * userId, which printSignatures later uses to find the part again, before storing them under
     * the current uid.
     */
    private void storeVerifyOutput(MSG_VerifyOutput output, String disposition) {
        {
            if (output != null) {
                List<SignatureResult> list = PgpUtils.toSignatureInfos(output);

                for (SignatureResult p : list) {
                    p.userId = disposition;
                }

                AppHelper.storeResults(uid, list);
            }
        }
    }

    private void setMessageOnParts(MessageInfo messageInfo, MimeMessage decodedMessage) {
        // keep a reference to our decoded message
        Iterator<Attachment2> iterator = messageInfo.attachments.iterator();
        while (iterator.hasNext()) {
            Attachment2 attachment = iterator.next();
            attachment.message = decodedMessage;
        }
    }

    /**
     * Ignores null so finally blocks can call it whether or not the temp file was created; the
     * result of File.delete is not checked.
     */
    private void deleteTemp(File file) {
        if (file != null) {
            file.delete();
        }
    }

    private void notifyPart(String sender, String locator, String uid, boolean checkSignatures, MessageInfo info, Attachment2 part) throws IOException {
        ;
    }

    private void log(String format, Object... args) {
        Track.me("Crypto", format, args);
    }

    /**
     * Writes only the body content of the message: a String as text, an InputStream as raw bytes.
     * Any other content, such as the Multipart that JavaMail returns for multipart messages,
     * throws MessagingException.
     */
    private static void writeMessageContent(MimeMessage mm, File targetFile) throws IOException, MessagingException {
        Object o = mm.getContent();

        if (o instanceof String) {
            IoUtils.writeStringToFile((String) o, targetFile);
        } else if (o instanceof InputStream) {
            IoUtils.writeStreamToFile((InputStream) o, targetFile);
        } else {
            throw new MessagingException("Unexpected content type: " + o.getClass().getName());
        }
    }

    /**
     * Loads a MIME message from the file, parses it into a MessageInfo, and links every resulting
     * attachment back to the loaded message.
     */
    private MessageInfo readMessage(File file) throws IOException, MessagingException {
        MimeMessage decodedMessage = AppHelper.loadMimeMessage(file);
        MessageInfo messageInfo = AppHelper.parseMessage(decodedMessage);
        setMessageOnParts(messageInfo, decodedMessage);
        return messageInfo;
    }

    /**
     * Returns the first part whose content type matches per ContentTypes.isSameType, or null.
     */
    private Attachment2 findByType(List<Attachment2> list, String findContentType) {
        for (Attachment2 part : list) {
            if (ContentTypes.isSameType(findContentType, part.contentType)) {
                return part;
            }
        }

        return null;
    }

    /**
     * Collects the parts whose disposition has the same parent path as the given part, including
     * that part itself; "2/decode/1" and "2/decode/2" both have parent "2/decode" and are
     * siblings.
     */
    private List<Attachment2> findSiblings(List<Attachment2> list, Attachment2 mailbox) {
        List<Attachment2> result = CommonHelpers.newArrayList();

        String parent = parentPath(mailbox);

        for (Attachment2 p : list) {
            String otherParent = parentPath(p);
            if (CommonHelpers.equalsNullable(parent, otherParent)) {
                result.add(p);
            }
        }

        return result;
    }

    /**
     * Gives each part without a disposition its name, so dispositions work as path-like locators;
     * findSiblings and parentPath depend on this having run.
     */
    private void fillMissingDispositions(List<Attachment2> list) {
        for (Attachment2 part : list) {
            if (part.disposition == null) {
                part.disposition = part.name;
            }
        }
    }

    /**
     * True for parts created by decodeParts, whose dispositions carry "/decode/" between parent
     * and name.
     */
    public static boolean isDecoded(Attachment2 part) {
        return StringUtils.contains(part.disposition, "/decode/");
    }

    /**
     * Returns the first part whose disposition differs from p's; given p's siblings this picks the
     * data part that goes with a signature part, so with more than two siblings the result depends
     * on list order.
     */
    private Attachment2 findOtherPart(List<Attachment2> list, Attachment2 p) {
        for (Attachment2 part : list) {
            if (CommonHelpers.notEquals(part.disposition, p.disposition)) {
                return part;
            }
        }
        return null;
    }

    /**
     * Builds a File from the disposition and takes its parent, so "2/decode/1" gives "2/decode"
     * and a top-level name such as "2" gives null.
     */
    private String parentPath(Attachment2 mailbox) {
        File file = new File(mailbox.disposition);
        return file.getParent();
    }

    private void logParts(List<Attachment2> list) {
        log("---");
        for (Attachment2 p : list) {
            String s = describePart(p);
            log("%s", s);
        }
    }

    private static String dispositionOf(Attachment2 part) {
        return part == null ? null : part.disposition;
    }

    /**
     * Builds a log line from disposition, content type, smime-type, type name and ready flag.
     * Example: disposition "2", application/pkcs7-mime, charset signed-data, partIndex 81, ready,
     * gives "2 (application/pkcs7-mime, smimeType=signed-data, CMS_SIGNED_DATA, unpackaged)".
     */
    private String describePart(Attachment2 part) {
        if (part == null) {
            return null;
        }

        String result = part.disposition;
        result += " (";
        result += part.contentType;
        if (part.charset != null) {
            result += ", smimeType=" + part.charset;
        }
        // A value matching no TYPE_ constant is printed as UNKNOWN with its number.
        if (part.partIndex != 0) {
            if (part.partIndex == TYPE_PGP_ENCRYPTED) {
                result += ", PGP_ENCRYPTED";
            } else if (part.partIndex == TYPE_CMS_ENVELOPED) {
                result += ", CMS_ENVELOPED_DATA";
            } else if (part.partIndex == TYPE_CMS_SIGNED) {
                result += ", CMS_SIGNED_DATA";
            } else if (part.partIndex == TYPE_PGP_ENCRYPTED_SIGNED) {
                result += ", PGP_ENCRYPTED_AND_SIGNED";
            } else if (part.partIndex == TYPE_PGP_INLINE) {
                result += ", PGP_INLINE";
            } else if (part.partIndex == TYPE_PGP_INLINE_SIGNED) {
                result += ", PGP_INLINE_AND_SIGNED";
            } else if (part.partIndex == TYPE_PGP_INLINE_CLEAR) {
                result += ", PGP_INLINE_CLEAR_TEXT";
            } else {
                result += ", UNKNOWN(" + part.partIndex + ")";
            }
        }

        if (part.ready) {
            result += ", unpackaged";
        }
        result += ")";
        return result;
    }

    /**
     * Returns a file holding the part, saving it only once: later calls reuse part.file while it
     * exists on disk. Null gives null.
     */
    private File materialize(Attachment2 part) throws FileNotFoundException, IOException, MessagingException {
        if (part == null) {
            return null;
        }

        boolean materialized = false;
        // Ends up true when the part still needs saving, either because it has no file or because
        // its file is gone.
        materialized = part.file != null && part.file.exists();
        materialized = !materialized;
        if (materialized) {
            if (part.hidden) {
                part.wholeMessage = true;
                part.slots = new AttachmentSlots();
            }

            File targetFile = AttachmentDirs.newTempFile();

            AttachmentDirs.save(part, targetFile, UiDefaults.NO_BREAK_FLAG);
            part.file = targetFile;
            tempFiles.addFile(part.file);
        }

        if (part.hidden) {
            // For a message wanted without headers, only its content is written to a second temp
            // file, and that file is returned. part.file still points at the full message.
            if (part.headerMode == HeaderMode.WITHOUT_HEADERS) {
                MimeMessage mm = AppHelper.loadMimeMessage(part.file);

                File targetFile = AttachmentDirs.newTempFile();
                writeMessageContent(mm, targetFile);

                tempFiles.addFile(targetFile);
                return targetFile;
            }
        }

        return part.file;
    }

    /**
     * Unpacks one classified part and returns the parts found inside it; kind must be one of the
     * TYPE_ constants handled below, and any other value throws UnexpectedException. Signature
     * results met while decrypting or decoding are stored as a side effect, keyed by the part's
     * disposition.
     */
    public MessageInfo parsePart(Attachment2 part, int kind) throws Exception {
        MessageInfo partInfo = null;

        // CMS enveloped data is decrypted through decryptToFile with isSmime set, and the result
        // is parsed as a MIME message.
        if (kind == TYPE_CMS_ENVELOPED) {
            CountedFile countedFile = decryptToFile(MODE_EMBEDDED, part, passphrase);
            partInfo = readMessage(countedFile.file);
        } else if (kind == TYPE_CMS_SIGNED) {
            File extracted = AttachmentDirs.newTempFile();
            PgpUtils.requestCmsSignedData(materialize(part), extracted);
            partInfo = readMessage(extracted);
        } else if (kind == TYPE_PGP_ENCRYPTED || kind == TYPE_PGP_ENCRYPTED_SIGNED) {
            // The output file is registered before the plugin runs, so it is in tempFiles even if
            // the decrypt call throws.
            File messageFile = AttachmentDirs.newTempFile();
            tempFiles.addFile(messageFile);

            File file = materialize(part);

            MSG_Decrypt input = new MSG_Decrypt();
            input.inputPath = file.getPath();
            input.outputPath = messageFile.getPath();
            input.isSmime = false;
            input.passphrase = passphrase;

            MSG_VerifyOutput output = (MSG_VerifyOutput) PgpUtils.callPlugin(input);

            // The plugin returned verify output, so the part is reclassified as
            // TYPE_PGP_ENCRYPTED_SIGNED; verifySignatures keys its re-check on that value.
            if (output != null) {
                part.partIndex = TYPE_PGP_ENCRYPTED_SIGNED;
            }

            if (output != null) {
                storeVerifyOutput(output, dispositionOf(part));
            }

            partInfo = readMessage(messageFile);
        } else if (kind == TYPE_PGP_INLINE_CLEAR || kind == TYPE_PGP_INLINE || kind == TYPE_PGP_INLINE_SIGNED) {
            File inlineFile = materialize(part);
            File clearText = AttachmentDirs.newTempFile();

            MSG_VerifyOutput output = PgpUtils.decodePgpInline(inlineFile, clearText, this.date, this.passphrase);

            // Only a plain inline message is upgraded when verify output appears;
            // TYPE_PGP_INLINE_CLEAR keeps its type, which verifySignatures handles separately.
            if (part.partIndex == TYPE_PGP_INLINE && output != null) {
                part.partIndex = TYPE_PGP_INLINE_SIGNED;
            }

            if (output != null) {
                storeVerifyOutput(output, dispositionOf(part));
            }

            // The clear text becomes a single synthetic text/plain attachment named "1", so
            // decodeParts gives it the inline part's disposition plus "/decode/1"; it is flagged
            // encrypted even when the source was only clear-signed.
            Attachment2 textPart = new Attachment2();
            textPart.contentType = "text/plain";
            textPart.file = clearText;
            textPart.name = "1";
            textPart.encrypted = true;
            tempFiles.addFile(clearText);

            partInfo = new MessageInfo();
            partInfo.attachments = CommonHelpers.listOf(textPart);
        } else {
            throw new UnexpectedException(kind);
        }

        return partInfo;
    }

    /**
     * Returns the original parts followed by every decoded part. Each pass classifies parts not
     * yet ready, picks at most one to decode, appends its children and marks it ready; the loop
     * ends when nothing preferred is found, so with both preference flags false nothing is
     * decoded, though the hooks still fire.
     */
    public List<Attachment2> decodeParts(MessageInfo info, boolean isSignedPreffered, boolean isEncryptedPreffered) throws Exception {
        fillMissingDispositions(info.attachments);

        List<Attachment2> all = CommonHelpers.newArrayList();
        all.addAll(info.attachments);

        // Guard against unbounded nesting: passes 0 through 100 run, and the 102nd pass throws
        // before scanning.
        for (int i = 0; ; i++) {
            if (i > 100) {
                throw new RuntimeException("Too many iterations");
            }

            logParts(all);

            Attachment2 partEncrypted = null;
            Attachment2 partSigned = null;

            // looking for encrypted and signed parts first
            for (int j = 0; j < all.size(); j++) {
                Attachment2 part = all.get(j);
                // A later match in the list overwrites an earlier one, so the last encrypted and
                // the last signed candidate of each pass win; partIndex is written on each match,
                // even for parts not chosen.
                if (part.ready || part.hidden) {
                    continue;
                }

                if (ContentTypes.isPkcs7Mime(part.contentType)) {
                    // A pkcs7-mime part with no smime-type is treated as enveloped data; any
                    // smime-type other than the two named leaves it unclassified.
                    if (CommonHelpers.equalsNullable(part.charset, "enveloped-data") || part.charset == null) {
                        partEncrypted = part;
                        partEncrypted.partIndex = TYPE_CMS_ENVELOPED;
                    } else if (CommonHelpers.equalsNullable(part.charset, "signed-data")) {
                        partSigned = part;
                        partSigned.partIndex = TYPE_CMS_SIGNED;
                    }
                } else if (ContentTypes.isPgpEncrypted(part.contentType)) {
                    // For a PGP encrypted part the payload decoded is its application/octet-stream
                    // sibling. The ready check stops a payload decoded in an earlier pass from
                    // being chosen again, since this loop does not mark the encrypted part itself
                    // ready.
                    List<Attachment2> sibling = findSiblings(all, part);
                    Attachment2 partX = findByType(sibling, "application/octet-stream");
                    if (partX != null && !partX.ready) {
                        partEncrypted = partX;
                        partEncrypted.partIndex = TYPE_PGP_ENCRYPTED;
                    }
                } else if (ContentTypes.isPlainText(part.contentType)) {
                    // Plain-text parts are read in full on each pass while they stay unready, and
                    // only the trimmed start is compared with the two PGP armor headers.
                    String fileText = IoUtils.readFileText(materialize(part));
                    fileText = StringUtils.trim(fileText);

                    if (StringUtils.startsWith(fileText, "-----BEGIN PGP SIGNED MESSAGE-----")) {
                        partSigned = part;
                        partSigned.partIndex = TYPE_PGP_INLINE_CLEAR;
                    } else if (StringUtils.startsWith(fileText, "-----BEGIN PGP MESSAGE-----")) {
                        partEncrypted = part;
                        partEncrypted.partIndex = TYPE_PGP_INLINE;
                    }
                }
            }

            // When both kinds are found and both are preferred, the signed part wins because it is
            // assigned last; a kind found but not preferred still fires its hook.
            Attachment2 discovered = null;
            if (partEncrypted != null) {
                onEncryptedPart();
                if (isEncryptedPreffered) {
                    discovered = partEncrypted;
                }
            }
            if (partSigned != null) {
                onSignedPart();
                if (isSignedPreffered) {
                    discovered = partSigned;
                }
            }

            if (discovered == null) {
                return all;
            }

            int type = discovered.partIndex;
            MessageInfo partInfo = parsePart(discovered, type);
            List<Attachment2> attachments = partInfo.attachments;

            // For inline PGP the body is the clear text of the single synthetic attachment
            // returned by parsePart.
            if (discovered.partIndex == TYPE_PGP_INLINE || discovered.partIndex == TYPE_PGP_INLINE_SIGNED || discovered.partIndex == TYPE_PGP_INLINE_CLEAR) {
                partInfo.body = IoUtils.readFileText(materialize(CommonHelpers.firstOrNull(attachments)));
            }

            // adjust nested locators
            discovered.ready = true;
            // The ready flag set just above keeps later passes from choosing this part again.
            // Children get dispositions under the parent's, e.g. parent "2" and child "1" give
            // "2/decode/1", and join the list so the next pass can find layers nested inside them.
            String parentDisposition = discovered.disposition;
            for (Attachment2 attachment : attachments) {
                attachment.disposition = parentDisposition + "/decode/" + attachment.name;
            }
            all.addAll(attachments);

            notifyPart(sender, locator, uid, checkSignatures, partInfo, discovered);

            onPartParsed(partInfo);
        }
    }

    /**
     * No-op hook for subclasses, called on each pass that finds an encrypted part, whether or not
     * it is decoded.
     */
    protected void onEncryptedPart() {
        ;
    }

    /**
     * No-op hook for subclasses, called after each decoded part's children have been added to the
     * list.
     */
    protected void onPartParsed(MessageInfo partInfo) {
        ;
    }

    /**
     * Must be called before decodeParts or verifySignatures, since decoding and verifying read
     * passphrase and date from these fields and results are stored under uid.
     */
    public void setContext(String sender, String locator, boolean checkSignatures, String uid, Date date, String passphrase) {
        this.sender = sender;
        this.locator = locator;
        this.checkSignatures = checkSignatures;
        this.uid = uid;
        this.date = date;
        this.passphrase = passphrase;
    }

    /**
     * Logs every signature result stored under the current uid, finding for each the part in list
     * whose disposition equals the result's userId, where storeVerifyOutput put that disposition.
     */
    public void printSignatures(List<Attachment2> list) {
        log("---");
        log("Signatures:");
        log("");

        List<SignatureResult> signatures = AppHelper.findByFolder(uid);

        for (SignatureResult p : signatures) {
            SignatureInfo si = p.signatureInfo;
            Attachment2 part = findByDisposition(list, p.userId);

            log(
                    "uid = %s, locator = %s, isSignatureValid = %s, isSignerFound = %s, isSignerTrusted = %s",
                    uid,
                    p.userId,
                    si.isSignatureValid,
                    si.isSignerFound,
                    si.isSignerTrusted);
            log("signerSubject = '%s', issuer = '%s', subjectKeyIdentifier = %s", si.signerSubject, si.issuer, AppHelper.encodeBytes(si.subjectKeyIdentifier));
            log(
                    "id = %s, signerIndex = %s, userId = %s, keyID = %s, %s, %s",
                    p.id,
                    p.flags,
                    si.userId,
                    AppHelper.getPgpKeyName(si.keyId),
                    si.keyDescription,
                    si.keyDetails);
            log("  ~> signature entity ~> %s (%s)", part.disposition, part);
            log("");
        }
    }

    /**
     * Classifies each item by content type first and then by the partIndex left by decodeParts,
     * runs the matching verification, and logs all stored results at the end. Items caught by a
     * content-type check never reach the partIndex branches.
     */
    public void verifySignatures(List<Attachment2> list, boolean isVerbouse) throws Exception {
        fillMissingDispositions(list);

        for (Attachment2 item : list) {
            Attachment2 part = null;
            Attachment2 signPart = null;
            int mode = 0;

            // For a detached signature the data part is the first sibling under the same parent
            // with a different disposition.
            if (ContentTypes.isPgpSignature(item.contentType)) {
                mode = MODE_DETACHED;
                signPart = item;
                part = findOtherPart(findSiblings(list, item), item);
            } else if (ContentTypes.isPkcs7Signature(item.contentType)) {
                mode = MODE_EMBEDDED;
                signPart = item;
                part = findOtherPart(findSiblings(list, item), item);
            } else if (ContentTypes.isPkcs7Mime(item.contentType)) {
                if (CommonHelpers.equalsNullable(item.charset, "signed-data")) {
                    mode = MODE_EMBEDDED;
                    part = null;
                    signPart = item;
                }
            } else if (item.partIndex == TYPE_PGP_ENCRYPTED_SIGNED) {
                mode = MODE_DETACHED;
                part = null;
                signPart = item;
            } else if (item.partIndex == TYPE_PGP_INLINE_CLEAR) {
                mode = TYPE_PGP_INLINE_CLEAR;
                part = null;
                signPart = item;
            } else if (item.partIndex == TYPE_PGP_INLINE_SIGNED) {
                mode = MODE_DETACHED;
                part = null;
                signPart = item;
            }

            // Every branch that sets signPart also sets mode, so verifyFiles never receives the
            // initial 0.
            if (signPart != null) {
                onVerifyStart();
                // Only the export run (true) verifies; PgpUtils.hasSignedPart (false) only wants
                // onVerifyStart, without the uid and passphrase a verify needs.
                if (isVerbouse) {
                    log("---");
                    log("Verify:");
                    log("  data      = %s", dispositionOf(part));
                    log("  signature = %s", dispositionOf(signPart));
                    log("");

                    // These two types are re-decoded with parsePart, which stores fresh verify
                    // output as a side effect, instead of going through verifyParts.
                    if (signPart.partIndex == TYPE_PGP_ENCRYPTED_SIGNED || signPart.partIndex == TYPE_PGP_INLINE_SIGNED) {
                        parsePart(item, item.partIndex);
                    } else {
                        // For a hidden data part, materialize then returns the whole saved part
                        // with its headers instead of its content only. The finally block sets
                        // WITHOUT_HEADERS afterwards whatever the earlier value was, even if
                        // verification throws.
                        if (part != null) {
                            part.headerMode = HeaderMode.WITH_HEADERS_IF_PRESENT;
                        }
                        try {
                            verifyParts(mode, part, signPart);
                        } finally {
                            if (part != null) {
                                part.headerMode = HeaderMode.WITHOUT_HEADERS;
                            }
                        }
                    }
                }
            }

        }

        // Runs whether or not isVerbouse is set, logging whatever results are stored under uid.
        printSignatures(list);
    }

    /**
     * No-op hook for subclasses, called on each pass of decodeParts that finds a signed part.
     */
    protected void onSignedPart() {
        ;
    }

    /**
     * No-op hook for subclasses, called once for each item verifySignatures identifies as signed,
     * before any verification and regardless of isVerbouse.
     */
    protected void onVerifyStart() {
        ;
    }
}
