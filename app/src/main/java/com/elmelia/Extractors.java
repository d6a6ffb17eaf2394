/*
 * Holds a set of ready-made Mapper constants, each a stateless anonymous instance whose get pulls
 * one value out of a file, attachment model, message, contact, folder, crypto entry or database
 * row. As interface fields they are implicitly public static final, so each is built once when the
 * interface is initialized and the same instance is shared by every caller. Most simply read one
 * public field; a few compute on each call, such as number-to-text conversion, lowercasing, a TNEF
 * check, trimming, or choosing between a signer and an identity. Apart from integerIdentity, each
 * inline mapper dereferences its argument without a null check, so a null input throws
 * NullPointerException.
 */
package com.elmelia;

import android.accounts.Account;

import com.jalnetor.commons.EncodingItem;
import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.dao.base.Record;
import com.jalnetor.navdrawer.FolderGroup;
import com.elmelia.activity.folderslist.FolderItem;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.pgp.entities.SmimeSigner;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.smartinbox.CategoryRow;
import com.elmelia.activity.messagecompose.CryptoIdentityInfo;
import com.elmelia.activity.messagecompose.SignerItem2;
import com.elmelia.activity.messagecompose.SignerItem;
import com.elmelia.attachments.AttachmentItem;
import com.elmelia.tnef.TnefExtractor;
import com.elmelia.callbacks.StoredMessage;
import com.elmelia.checks.MailUtils;
import com.elmelia.contacts.Contact;
import com.elmelia.contacts.GroupMembership;
import com.elmelia.database.rows.ActiveRecord;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.database.rows.FolderRow;
import com.elmelia.database.rows.MailingListRow;
import com.elmelia.database.rows.PeopleRow;
import com.elmelia.database.rows.ReplyRow;
import com.elmelia.database.rows.SaneBoxMailboxRow;
import com.elmelia.database.rows.SectionRow;
import com.elmelia.database.rows.SpecialFolderRow;
import com.elmelia.download.AttachmentDirs;
import com.elmelia.drafts.PendingDelete;
import com.elmelia.errors.ErrorContext;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Bookmark;
import com.elmelia.models.ComposeState;
import com.elmelia.offline.PendingMove;
import com.elmelia.offline2.AddressBook;
import com.elmelia.offline2.MessageInfo;
import com.elmelia.offline2.NamedCountRow;
import com.elmelia.offline2.NamedItem;
import com.elmelia.offline2.SpamRuleRow;
import com.elmelia.receipts.DispositionRecord;
import com.elmelia.recentfolders.RecentFolder;
import com.elmelia.rules.Rule;
import com.elmelia.search.SearchHit;
import com.elmelia.spam.SpamBlacklistEntry;
import com.elmelia.sync.SyncItem;
import com.elmelia.templates.QuickResponse;
import com.elmelia.unsubscribe.MailingListKey;

import java.io.File;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import com.jalnetor.pgp.UnexpectedException;

// Reusable field extractors.
public interface Extractors {
    /**
     * File.getAbsolutePath resolves a relative path against the user.dir directory without
     * touching the filesystem, so the file does not need to exist.
     */
    Mapper<File, String> absolutePath = new Mapper<File, String>() {
        @Override
        public String get(File file) {
            return file.getAbsolutePath();
        }
    };
    /**
     * File.getName keeps only the last path segment, so "/sdcard/a/b.pdf" maps to "b.pdf".
     */
    Mapper<File, String> fileName = new Mapper<File, String>() {
        @Override
        public String get(File file) {
            return file.getName();
        }
    };
    /**
     * File.length is autoboxed to Long and returns 0 for a missing file as well as an empty one,
     * so 0 does not prove the file exists.
     */
    Mapper<File, Long> fileSize = new Mapper<File, Long>() {
        @Override
        public Long get(File file) {
            return file.length();
        }
    };
    /**
     * File.lastModified gives epoch milliseconds, autoboxed to Long, and returns 0 when the file
     * is missing or an I/O error occurs, so 0 means unknown rather than a real time.
     */
    Mapper<File, Long> fileModifiedTime = new Mapper<File, Long>() {
        @Override
        public Long get(File file) {
            return file.lastModified();
        }
    };
    /**
     * Reads the attachment model's id as an Integer; modelNumberText returns the same id as text.
     */
    Mapper<com.elmelia.models.Attachment2, Integer> modelNumber = new Mapper<com.elmelia.models.Attachment2, Integer>() {
        @Override
        public Integer get(com.elmelia.models.Attachment2 model) {
            return model.id;
        }
    };
    /**
     * Returns the attachment's contentId field, the same value modelKey returns.
     */
    Mapper<com.elmelia.models.Attachment2, String> modelTitle = new Mapper<com.elmelia.models.Attachment2, String>() {
        @Override
        public String get(com.elmelia.models.Attachment2 model) {
            return model.contentId;
        }
    };
    /**
     * Concatenating with an empty string turns the id into decimal text, so id 42 becomes "42";
     * with a reference type a null gives "null" instead of throwing, as toString would.
     */
    Mapper<com.elmelia.models.Attachment2, String> modelNumberText = new Mapper<com.elmelia.models.Attachment2, String>() {
        @Override
        public String get(com.elmelia.models.Attachment2 model) {
            return "" + model.id;
        }
    };
    /**
     * Returns the row's folder string.
     */
    Mapper<NamedCountRow, String> entryKey = new Mapper<NamedCountRow, String>() {
        @Override
        public String get(NamedCountRow entry) {
            return entry.folder;
        }
    };
    /**
     * Reads the text through getText on each call and passes it to StringUtils.trim before
     * returning it.
     */
    Mapper<QuickResponse, String> trimmedValue = new Mapper<QuickResponse, String>() {
        @Override
        public String get(QuickResponse item) {
            return StringUtils.trim(item.getText());
        }
    };
    /**
     * Goes through the isEnabled method, whereas ruleIsDefault below reads the isDefault field
     * directly; both results are autoboxed to Boolean.
     */
    Mapper<Rule, Boolean> ruleEnabled = new Mapper<Rule, Boolean>() {
        @Override
        public Boolean get(Rule rule) {
            return rule.isEnabled();
        }
    };
    Mapper<Rule, Boolean> ruleIsDefault = new Mapper<Rule, Boolean>() {
        @Override
        public Boolean get(Rule rule) {
            return rule.isDefault;
        }
    };
    /**
     * True exactly when AttachmentDirs.contains returns true for the item's file field, decided by
     * AttachmentDirs at call time.
     */
    Mapper<AttachmentItem, Boolean> filterPassed = new Mapper<AttachmentItem, Boolean>() {
        @Override
        public Boolean get(AttachmentItem attachmentItem) {
            return AttachmentDirs.contains(attachmentItem.file);
        }
    };
    /**
     * Reads the label field; modelSubject below reads the separate title field of the same model.
     */
    Mapper<com.elmelia.models.Attachment2, String> modelLabel = new Mapper<com.elmelia.models.Attachment2, String>() {
        @Override
        public String get(com.elmelia.models.Attachment2 attachment) {
            return attachment.label;
        }
    };
    Mapper<com.elmelia.models.Attachment2, String> modelSubject = new Mapper<com.elmelia.models.Attachment2, String>() {
        @Override
        public String get(com.elmelia.models.Attachment2 attachment) {
            return attachment.title;
        }
    };
    /**
     * Returns the message's accountName field.
     */
    Mapper<MessageInfo, String> relatedEmail = new Mapper<MessageInfo, String>() {
        @Override
        public String get(MessageInfo message) {
            return message.accountName;
        }
    };
    /**
     * Returns the bookmark's email field.
     */
    Mapper<Bookmark, String> bookmarkEmail = new Mapper<Bookmark, String>() {
        @Override
        public String get(Bookmark bookmark) {
            return bookmark.email;
        }
    };
    /**
     * Concatenation turns the message id into text, so 7 becomes "7"; modelIdNumber returns the
     * same id without conversion.
     */
    Mapper<MessageInfo, String> idText = new Mapper<MessageInfo, String>() {
        @Override
        public String get(MessageInfo message) {
            return "" + message.id;
        }
    };
    /**
     * Same contentId field as modelTitle, under a second name.
     */
    Mapper<com.elmelia.models.Attachment2, String> modelKey = new Mapper<com.elmelia.models.Attachment2, String>() {
        @Override
        public String get(com.elmelia.models.Attachment2 model) {
            return model.contentId;
        }
    };
    /**
     * Returns the recent folder's name field.
     */
    Mapper<RecentFolder, String> recordName = new Mapper<RecentFolder, String>() {
        @Override
        public String get(RecentFolder r) {
            return r.name;
        }
    };
    /**
     * Returns the pending delete's path field, the same field recordThird returns; recordFirst
     * returns its email instead.
     */
    Mapper<PendingDelete, String> recordValue = new Mapper<PendingDelete, String>() {
        @Override
        public String get(PendingDelete r) {
            return r.path;
        }
    };
    /**
     * Calls isChecked on the context each time, so the result is the checked state at the moment
     * of mapping.
     */
    Mapper<ErrorContext, Boolean> itemChecked = new Mapper<ErrorContext, Boolean>() {
        @Override
        public Boolean get(ErrorContext context) {
            return context.isChecked();
        }
    };
    /**
     * Returns the membership's rawContactId, the same field name totalSize reads from Contact, so
     * both yield a Long on that one value.
     */
    Mapper<GroupMembership, Long> rowId = new Mapper<GroupMembership, Long>() {
        @Override
        public Long get(GroupMembership groupMembership) {
            return groupMembership.rawContactId;
        }
    };
    /**
     * Returns the contact's rawContactId; startOffset below returns the separate contactId field.
     */
    Mapper<Contact, Long> totalSize = new Mapper<Contact, Long>() {
        @Override
        public Long get(Contact contact) {
            return contact.rawContactId;
        }
    };
    Mapper<Contact, Long> startOffset = new Mapper<Contact, Long>() {
        @Override
        public Long get(Contact contact) {
            return contact.contactId;
        }
    };
    Mapper<StoredMessage, String> entryLabel = new Mapper<StoredMessage, String>() {
        @Override
        public String get(StoredMessage entry) {
            // the message's uid (PartialMessageStore reads the uid column into folder)
            return entry.folder;
        }
    };
    /**
     * Returns the blacklist entry's reason field.
     */
    Mapper<SpamBlacklistEntry, String> spamReason = new Mapper<SpamBlacklistEntry, String>() {
        @Override
        public String get(SpamBlacklistEntry r) {
            return r.reason;
        }
    };
    /**
     * Converts the rule row's uid to text by concatenation, so uid 1234 gives "1234".
     */
    Mapper<SpamRuleRow, String> numberText = new Mapper<SpamRuleRow, String>() {
        @Override
        public String get(SpamRuleRow entry) {
            return "" + entry.uid;
        }
    };
    /**
     * InternetAddress.toUnicodeString renders the address with the personal name kept as Unicode
     * rather than RFC 2047 encoded, which suits display but not a raw header.
     */
    Mapper<InternetAddress, String> unicodeAddress = new Mapper<InternetAddress, String>() {
        @Override
        public String get(InternetAddress item) {
            return item.toUnicodeString();
        }
    };
    /**
     * Delegates to MailUtils.getDisplayName; its checked AddressException is rethrown inside a
     * RuntimeException that keeps the original as cause, so get declares no checked exception.
     */
    Mapper<InternetAddress, String> encodedAddress = new Mapper<InternetAddress, String>() {
        @Override
        public String get(InternetAddress item) {
            try {
                return MailUtils.getDisplayName(item);
            } catch (AddressException e) {
                throw new RuntimeException(e);
            }
        }
    };
    /**
     * Returns the compose state's title; itemId below returns its id as Integer.
     */
    Mapper<ComposeState, String> itemTitle = new Mapper<ComposeState, String>() {
        @Override
        public String get(ComposeState state) {
            return state.title;
        }
    };
    Mapper<ComposeState, Integer> itemId = new Mapper<ComposeState, Integer>() {
        @Override
        public Integer get(ComposeState state) {
            return state.id;
        }
    };
    /**
     * Returns the message's description field.
     */
    Mapper<MessageInfo, String> descriptionText = new Mapper<MessageInfo, String>() {
        @Override
        public String get(MessageInfo item) {
            return item.description;
        }
    };
    /**
     * Converts the disposition record's id to text, so id 3 gives "3".
     */
    Mapper<DispositionRecord, String> idStringOfD = new Mapper<DispositionRecord, String>() {
        @Override
        public String get(DispositionRecord d) {
            return "" + d.id;
        }
    };
    /**
     * Returns the address entry's value field.
     */
    Mapper<AddressBook.Address2, String> propertyValue = new Mapper<AddressBook.Address2, String>() {
        @Override
        public String get(AddressBook.Address2 item) {
            return item.value;
        }
    };
    /**
     * Returns the sync item's name; itemPath and itemNumberText below read its path and number.
     */
    Mapper<SyncItem, String> itemName = new Mapper<SyncItem, String>() {
        @Override
        public String get(SyncItem item) {
            return item.name;
        }
    };
    /**
     * Returns the named item's name field.
     */
    Mapper<NamedItem, String> nodeName = new Mapper<NamedItem, String>() {
        @Override
        public String get(NamedItem item) {
            return item.name;
        }
    };
    /**
     * Returns the rawHeaders field typed only as Object, so callers must cast it to the type the
     * field actually holds.
     */
    Mapper<MessageInfo, Object> rawValue = new Mapper<MessageInfo, Object>() {
        @Override
        public Object get(MessageInfo selection) {
            return selection.rawHeaders;
        }
    };
    /**
     * Computed by PrefixedUid.keyOf on every call rather than read from the cached key, so the result
     * follows the message's current state.
     */
    Mapper<MessageInfo, String> formattedName = new Mapper<MessageInfo, String>() {
        @Override
        public String get(MessageInfo selection) {
            return PrefixedUid.keyOf(selection);
        }
    };
    /**
     * Returns the message's secondaryText field.
     */
    Mapper<MessageInfo, String> secondaryText = new Mapper<MessageInfo, String>() {
        @Override
        public String get(MessageInfo item) {
            return item.secondaryText;
        }
    };
    /**
     * Returns the message's body field.
     */
    Mapper<MessageInfo, String> bodyText = new Mapper<MessageInfo, String>() {
        @Override
        public String get(MessageInfo item) {
            return item.body;
        }
    };
    Mapper<SyncItem, String> itemPath = new Mapper<SyncItem, String>() {
        @Override
        public String get(SyncItem item) {
            return item.path;
        }
    };
    /**
     * Concatenation turns the sync item's number into text, so 12 becomes "12".
     */
    Mapper<SyncItem, String> itemNumberText = new Mapper<SyncItem, String>() {
        @Override
        public String get(SyncItem item) {
            return "" + item.number;
        }
    };
    /**
     * Returns the attachment's messageId field boxed as Integer.
     */
    Mapper<com.elmelia.models.Attachment2, Integer> modelCount = new Mapper<com.elmelia.models.Attachment2, Integer>() {
        @Override
        public Integer get(com.elmelia.models.Attachment2 attachment) {
            return attachment.messageId;
        }
    };
    /**
     * Returns the attachment's localPath field.
     */
    Mapper<com.elmelia.models.Attachment2, String> localPath = new Mapper<com.elmelia.models.Attachment2, String>() {
        @Override
        public String get(com.elmelia.models.Attachment2 attachment) {
            return attachment.localPath;
        }
    };
    /**
     * True only when parentType equals 1; isFlagTwo tests 2, so a parentType of 0, 3 or any other
     * value makes both false, and no item satisfies both.
     */
    Mapper<AttachmentItem, Boolean> isFlagOne = new Mapper<AttachmentItem, Boolean>() {
        @Override
        public Boolean get(AttachmentItem attachmentItem) {
            return attachmentItem.parentType == 1;
        }
    };
    Mapper<AttachmentItem, Boolean> isFlagTwo = new Mapper<AttachmentItem, Boolean>() {
        @Override
        public Boolean get(AttachmentItem attachmentItem) {
            return attachmentItem.parentType == 2;
        }
    };
    /**
     * Delegates the TNEF test to TnefExtractor.isTnefAttachment on every call. Nothing is cached here, so
     * repeated mapping repeats the check.
     */
    Mapper<com.elmelia.models.Attachment2, Boolean> modelMatches = new Mapper<com.elmelia.models.Attachment2, Boolean>() {
        @Override
        public Boolean get(com.elmelia.models.Attachment2 attachment) {
            return TnefExtractor.isTnefAttachment(attachment);
        }
    };
    /**
     * Returns the encoding item's name field.
     */
    Mapper<EncodingItem, String> commonsLabel = new Mapper<EncodingItem, String>() {
        @Override
        public String get(EncodingItem item) {
            return item.name;
        }
    };
    /**
     * Returns its argument unchanged, null included, so 5 maps to 5; it is the only inline mapper
     * here that never dereferences its input.
     */
    Mapper<Integer, Integer> integerIdentity = new Mapper<Integer, Integer>() {
        @Override
        public Integer get(Integer item) {
            return item;
        }
    };
    /**
     * Passes the signer's email through CommonHelpers.toLowerCase before returning it;
     * sourceNameEncoded applies the same call to a contact's email.
     */
    Mapper<SmimeSigner, String> signerEncoded = new Mapper<SmimeSigner, String>() {
        @Override
        public String get(SmimeSigner signer) {
            return CommonHelpers.toLowerCase(signer.email);
        }
    };
    /**
     * Returns the identity's email field; identityName and identityLabel both return its name
     * field.
     */
    Mapper<CryptoIdentity, String> identityFirst = new Mapper<CryptoIdentity, String>() {
        @Override
        public String get(CryptoIdentity item) {
            return item.email;
        }
    };
    Mapper<CryptoIdentity, String> identityName = new Mapper<CryptoIdentity, String>() {
        @Override
        public String get(CryptoIdentity item) {
            return item.name;
        }
    };
    /**
     * Prefers the signer: if signer is set its email wins even when identity is also set, so
     * signer a@x with identity b@y yields a@x. Only a null signer falls back to identity's email,
     * and with both null it throws UnexpectedException, so every SignerItem passed in must carry
     * at least one of the two.
     */
    Mapper<SignerItem, String> resolvedName = new Mapper<SignerItem, String>() {
        @Override
        public String get(SignerItem s) {
            if (s.signer != null) {
                return s.signer.email;
            } else if (s.identity != null) {
                return s.identity.email;
            } else {
                throw new UnexpectedException();
            }
        }
    };
    /**
     * Returns the identity info's title field.
     */
    Mapper<CryptoIdentityInfo, String> draftSubject = new Mapper<CryptoIdentityInfo, String>() {
        @Override
        public String get(CryptoIdentityInfo item) {
            return item.title;
        }
    };
    /**
     * Reads the address field directly, while draftValue below obtains its string through
     * getEmailAddress.
     */
    Mapper<CryptoIdentityInfo, String> draftAddress = new Mapper<CryptoIdentityInfo, String>() {
        @Override
        public String get(CryptoIdentityInfo item) {
            return item.address;
        }
    };
    Mapper<CryptoIdentityInfo, String> draftValue = new Mapper<CryptoIdentityInfo, String>() {
        @Override
        public String get(CryptoIdentityInfo entry) {
            return entry.getEmailAddress();
        }
    };
    /**
     * Casts to MimeMessage, so any other Message subclass fails with ClassCastException.
     * getMessageID returns the Message-ID header, or null when it is absent, and a
     * MessagingException is wrapped in RuntimeException with the original as cause.
     */
    Mapper<Message, String> messageId = new Mapper<Message, String>() {
        @Override
        public String get(Message message) {
            try {
                return ((MimeMessage) message).getMessageID();
            } catch (MessagingException e) {
                throw new RuntimeException(e);
            }
        }
    };
    /**
     * Returns the contact's name field.
     */
    Mapper<Contact, String> sourceName = new Mapper<Contact, String>() {
        @Override
        public String get(Contact contact) {
            return contact.name;
        }
    };
    Mapper<Contact, String> sourceNameEncoded = new Mapper<Contact, String>() {
        @Override
        public String get(Contact contact) {
            return CommonHelpers.toLowerCase(contact.email);
        }
    };
    /**
     * Returns the record's id as Integer; recordId further down does the same for ActiveRecord.
     */
    Mapper<Record, Integer> recordIdNumber = new Mapper<Record, Integer>() {
        @Override
        public Integer get(Record record) {
            return record.id;
        }
    };
    /**
     * Returns the signer item's name field.
     */
    Mapper<SignerItem2, String> formItem = new Mapper<SignerItem2, String>() {
        @Override
        public String get(SignerItem2 f) {
            return f.name;
        }
    };
    Mapper<CryptoIdentity, String> identityLabel = new Mapper<CryptoIdentity, String>() {
        @Override
        public String get(CryptoIdentity item) {
            return item.name;
        }
    };
    /**
     * Returns the crypto settings row's email field.
     */
    Mapper<CryptoSettingsRow, String> cryptoEmail = new Mapper<CryptoSettingsRow, String>() {
        @Override
        public String get(CryptoSettingsRow item) {
            return item.email;
        }
    };
    Mapper<MessageInfo, Integer> modelIdNumber = new Mapper<MessageInfo, Integer>() {
        @Override
        public Integer get(MessageInfo model) {
            return model.id;
        }
    };
    /**
     * Converts the stored message's id to text, so 9 becomes "9".
     */
    Mapper<StoredMessage, String> entryIdText = new Mapper<StoredMessage, String>() {
        @Override
        public String get(StoredMessage entry) {
            return "" + entry.id;
        }
    };
    /**
     * Obtained from AppHelper.toStringConverter once, when the interface is initialized, so every
     * use shares that single converter instance.
     */
    Mapper<Integer, String> fallbackText = AppHelper.toStringConverter();
    /**
     * Returns the pending delete's email field.
     */
    Mapper<PendingDelete, String> recordFirst = new Mapper<PendingDelete, String>() {
        @Override
        public String get(PendingDelete r) {
            return r.email;
        }
    };
    Mapper<PendingDelete, String> recordThird = new Mapper<PendingDelete, String>() {
        @Override
        public String get(PendingDelete r) {
            return r.path;
        }
    };
    /**
     * Reads the public name field of the Android Account.
     */
    Mapper<Account, String> accountName = new Mapper<Account, String>() {
        @Override
        public String get(Account account) {
            return account.name;
        }
    };
    /**
     * Returns the folder group's name; accountField below returns its email.
     */
    Mapper<FolderGroup, String> accountDetail = new Mapper<FolderGroup, String>() {
        @Override
        public String get(FolderGroup account) {
            return account.name;
        }
    };
    Mapper<FolderGroup, String> accountField = new Mapper<FolderGroup, String>() {
        @Override
        public String get(FolderGroup account) {
            return account.email;
        }
    };
    /**
     * Returns the folder item's path, the same field folderHeader returns; folderText and
     * folderTag both return its name.
     */
    Mapper<FolderItem, String> folderField = new Mapper<FolderItem, String>() {
        @Override
        public String get(FolderItem folder) {
            return folder.path;
        }
    };
    Mapper<FolderItem, String> folderText = new Mapper<FolderItem, String>() {
        @Override
        public String get(FolderItem folder) {
            return folder.name;
        }
    };
    /**
     * Returns the person row's displayName field.
     */
    Mapper<PeopleRow, String> personDisplayName = new Mapper<PeopleRow, String>() {
        @Override
        public String get(PeopleRow row) {
            return row.displayName;
        }
    };
    Mapper<FolderItem, String> folderHeader = new Mapper<FolderItem, String>() {
        @Override
        public String get(FolderItem folder) {
            return folder.path;
        }
    };
    /**
     * Returns the folder row's path; folderUid and folderOrdering read its uid and its ordering as
     * Long.
     */
    Mapper<FolderRow, String> folderPath = new Mapper<FolderRow, String>() {
        @Override
        public String get(FolderRow folder) {
            return folder.path;
        }
    };
    Mapper<FolderItem, String> folderTag = new Mapper<FolderItem, String>() {
        @Override
        public String get(FolderItem folder) {
            return folder.name;
        }
    };
    /**
     * Returns the special folder row's path field.
     */
    Mapper<SpecialFolderRow, String> specialFolderPath = new Mapper<SpecialFolderRow, String>() {
        @Override
        public String get(SpecialFolderRow spf) {
            return spf.path;
        }
    };
    Mapper<FolderRow, String> folderUid = new Mapper<FolderRow, String>() {
        @Override
        public String get(FolderRow folder) {
            return folder.uid;
        }
    };
    /**
     * Reads senderEmailAddress, a different field from the senderEmail that senderEmailText reads.
     */
    Mapper<PeopleRow, String> senderAddress = new Mapper<PeopleRow, String>() {
        @Override
        public String get(PeopleRow row) {
            return row.senderEmailAddress;
        }
    };
    Mapper<PeopleRow, String> senderEmailText = new Mapper<PeopleRow, String>() {
        @Override
        public String get(PeopleRow row) {
            return row.senderEmail;
        }
    };
    /**
     * Takes the first entry of fromAddresses through CommonHelpers.firstOrNullArray and passes it
     * to CommonHelpers.identity to get the returned string.
     */
    Mapper<MessageInfo, String> decodedTitle = new Mapper<MessageInfo, String>() {
        @Override
        public String get(MessageInfo model) {
            return CommonHelpers.identity(CommonHelpers.firstOrNullArray(model.fromAddresses));
        }
    };
    /**
     * Returns the section row's type as Integer.
     */
    Mapper<SectionRow, Integer> sectionType = new Mapper<SectionRow, Integer>() {
        @Override
        public Integer get(SectionRow section) {
            return section.type;
        }
    };
    Mapper<FolderRow, Long> folderOrdering = new Mapper<FolderRow, Long>() {
        @Override
        public Long get(FolderRow folder) {
            return folder.ordering;
        }
    };
    /**
     * Returns the reply row's email field.
     */
    Mapper<ReplyRow, String> replyEmail = new Mapper<ReplyRow, String>() {
        @Override
        public String get(ReplyRow reply) {
            return reply.email;
        }
    };
	/**
	 * Returns the category row's name; categoryVisible reads its isVisible flag as Boolean.
	 */
	Mapper<CategoryRow, String> categoryName = new Mapper<CategoryRow, String>() {
		@Override
		public String get(CategoryRow row) {
			return row.name;
		}
	};
    /**
     * Returns the message's selectedText field.
     */
    Mapper<MessageInfo, String> selectedText = new Mapper<MessageInfo, String>() {
        @Override
        public String get(MessageInfo item) {
            return item.selectedText;
        }
    };
    Mapper<CategoryRow, Boolean> categoryVisible = new Mapper<CategoryRow, Boolean>() {
        @Override
        public Boolean get(CategoryRow entry) {
            return entry.isVisible;
        }
    };
    /**
     * Returns the message's status field as Integer.
     */
    Mapper<MessageInfo, Integer> statusCode = new Mapper<MessageInfo, Integer>() {
        @Override
        public Integer get(MessageInfo item) {
            return item.status;
        }
    };
    /**
     * Returns the rule's name field.
     */
    Mapper<Rule, String> ruleLabel = new Mapper<Rule, String>() {
        @Override
        public String get(Rule item) {
            return item.name;
        }
    };
    /**
     * Returns the search hit's uid field.
     */
    Mapper<SearchHit, String> filterCode = new Mapper<SearchHit, String>() {
        @Override
        public String get(SearchHit selection) {
            return selection.uid;
        }
    };
    Mapper<ActiveRecord, Integer> recordId = new Mapper<ActiveRecord, Integer>() {
        @Override
        public Integer get(ActiveRecord record) {
            return record.id;
        }
    };
    /**
     * Returns the menu item's id as Integer.
     */
    Mapper<MenuItem2, Integer> menuItemId = new Mapper<MenuItem2, Integer>() {
        @Override
        public Integer get(MenuItem2 item) {
            return item.id;
        }
    };
    /**
     * Returns the mailbox row's email field.
     */
    Mapper<SaneBoxMailboxRow, String> saneBoxEmail = new Mapper<SaneBoxMailboxRow, String>() {
        @Override
        public String get(SaneBoxMailboxRow entry) {
            return entry.email;
        }
    };
    /**
     * Returns the MailingListKey reference held in the row's key field, so any change made through
     * the result is seen by the row too.
     */
    Mapper<MailingListRow, MailingListKey> mailingListKey = new Mapper<MailingListRow, MailingListKey>() {
        @Override
        public MailingListKey get(MailingListRow row) {
            return row.key;
        }
    };
    /**
     * Returns the pending move's email field.
     */
    Mapper<PendingMove, String> templateName = new Mapper<PendingMove, String>() {
        @Override
        public String get(PendingMove r) {
            return r.email;
        }
    };
}
