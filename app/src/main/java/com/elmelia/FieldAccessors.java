/*
 * Publishes shared, stateless Converter instances as static fields, each reading one field of its
 * argument or deriving one value from it. They are created once during class initialization, in
 * declaration order. A few delegate to helpers such as MailUtils, TnefExtractor, ItemKey or
 * AttachmentUtils instead of reading a field. Converters that touch their argument throw
 * NullPointerException on null; the identity and string converters accept null.
 */
package com.elmelia;

import com.elmelia.mbox.NamedValue;
import com.jalnetor.pgp.entities.PgpIdentity;
import com.jalnetor.pgp.entities.SmimeSigner;
import com.elmelia.activity.messagecompose.Recipient;
import com.elmelia.activity.messagecompose.SignerItem;
import com.elmelia.attachments2.AttachmentItem;
import com.elmelia.contacts.ContactRecord;
import com.elmelia.contacts.GroupMembership;
import com.elmelia.drafts.AccountInfo;
import com.elmelia.dsn.Disposition;
import com.elmelia.errors.ErrorInfo;
import com.elmelia.mailstore.MessageRef;
import com.elmelia.mailstore.NamedCount;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.mailstore.SpamRecord;
import com.elmelia.mailstore.UidRecord;
import com.elmelia.models.Attachment2;
import com.elmelia.models.Bookmark;
import com.elmelia.models.MessageDetails;
import com.elmelia.partial.MessageData;
import com.elmelia.recentfolders.RecentFolder;
import com.elmelia.rules.Rule;
import com.elmelia.spam.SpamBlacklistItem;
import com.elmelia.sync.MessageInfo;
import com.elmelia.templates.QuickResponse;

import java.io.File;

import javax.mail.internet.InternetAddress;

public class FieldAccessors {
	/**
	 * These query the file system on every call; per java.io.File, length and lastModified return
	 * 0 when the file is missing.
	 */
	public static final Converter<File, String> FileAbsolutePathConverter = new FileAbsolutePathGetter();
	public static final Converter<File, String> FileNameConverter = new FileNameGetter();
	public static final Converter<File, Long> FileLengthConverter = new FileLengthGetter();
	public static final Converter<File, Long> FileLastModifiedConverter = new FileLastModifiedGetter();
	/**
	 * ModelIdConverter yields the attachment's own id, whereas MessageParentIdConverter yields its
	 * messageId.
	 */
	public static final Converter<Attachment2, Integer> ModelIdConverter = new ModelIdGetter();
	/**
	 * Returns the contentId field, not a title field.
	 */
	public static final Converter<Attachment2, String> MessageTitleConverter = new MessageTitleGetter();
	public static final Converter<Attachment2, String> MessageIdStringConverter = new MessageIdStringGetter();
	public static final Converter<NamedCount, String> MessageAddressTextConverter = new MessageAddressTextGetter();
	public static final Converter<QuickResponse, String> TemplateNameConverter = new TemplateNameGetter();
	/**
	 * Enabled state goes through isEnabled(), while RuleDefaultConverter reads the isDefault field
	 * directly.
	 */
	public static final Converter<Rule, Boolean> RuleEnabledConverter = new RuleEnabledGetter();
	public static final Converter<Rule, Boolean> RuleDefaultConverter = new RuleDefaultGetter();
	/**
	 * True when AttachmentUtils.hasContentId holds for the item wrapped inside the AttachmentItem.
	 */
	public static final Converter<AttachmentItem, Boolean> ItemValidConverter = new ItemValidGetter();
	public static final Converter<Attachment2, String> MessageMimeTypeConverter = new MessageMimeTypeGetter();
	public static final Converter<Attachment2, String> MessageFileNameConverter = new MessageFileNameGetter();
	/**
	 * Reads extra.name, so a message whose extra is null throws NullPointerException.
	 */
	public static final Converter<OfflineMailboxMessage, String> RecordLabelConverter = new RecordLabelGetter();
	public static final Converter<Bookmark, String> BookmarkEmailConverter = new BookmarkEmailGetter();
	public static final Converter<OfflineMailboxMessage, String> RecordIdStringConverter = new RecordIdStringGetter();
	public static final Converter<Attachment2, String> MessageContentUriConverter = new MessageContentUriGetter();
	public static final Converter<RecentFolder, String> RecentFolderEmailConverter = new RecentFolderEmailGetter();
	public static final Converter<AccountInfo, String> AccountInfoEmailConverter = new AccountInfoEmailGetter();
	/**
	 * Returns isConnectionError(), not any enabled flag.
	 */
	public static final Converter<ErrorInfo, Boolean> ViewStateEnabledConverter = new ViewStateEnabledGetter();
	public static final Converter<GroupMembership, Long> CacheEntryValueConverter = new CacheEntryValueGetter();
	/**
	 * These two return rawContactId and contactId respectively, not sizes or times.
	 */
	public static final Converter<ContactRecord, Long> FileMetaSizeConverter = new FileMetaSizeGetter();
	public static final Converter<ContactRecord, Long> FileMetaTimeConverter = new FileMetaTimeGetter();
	/**
	 * Returns MessageData.uid; AccountFolderIdStringConverter gives the same record's id as a
	 * string.
	 */
	public static final Converter<MessageData, String> FolderEntryNameConverter = new FolderEntryNameGetter();
	/**
	 * Returns the blacklist item's email field.
	 */
	public static final Converter<SpamBlacklistItem, String> SpamMessageTextConverter = new SpamMessageTextGetter();
	public static final Converter<SpamRecord, String> MessageRefIdStringConverter = new MessageRefIdStringGetter();
	public static final Converter<InternetAddress, String> AddressUnicodeTextConverter = new AddressUnicodeTextGetter();
	/**
	 * Unlike the Unicode converter above, this one formats through MailUtils and rethrows
	 * AddressException unchecked.
	 */
	public static final Converter<InternetAddress, String> AddressFormattedTextConverter = new AddressFormattedTextGetter();
	/**
	 * Reads stateCache.label, throwing NullPointerException when stateCache is null.
	 */
	public static final Converter<MessageDetails, String> AccountNameLabelConverter = new AccountNameLabelGetter();
	public static final Converter<MessageDetails, Integer> AccountIdConverter = new AccountIdGetter();
	public static final Converter<OfflineMailboxMessage, String> RecordParentKeyConverter = new RecordParentKeyGetter();
	public static final Converter<Disposition, String> FolderIdStringConverter = new FolderIdStringGetter();
	public static final Converter<UidRecord, String> AttachmentInfoTextConverter = new AttachmentInfoTextGetter();
	public static final Converter<MessageInfo, String> ContactUidConverter = new ContactUidGetter();
	public static final Converter<MessageRef, String> MessageRefTextConverter = new MessageRefTextGetter();
	/**
	 * The only converter here typed to Object; it returns subject without a cast.
	 */
	public static final Converter<OfflineMailboxMessage, Object> RecordSubjectConverter = new RecordSubjectGetter();
	/**
	 * Delegates to ItemKey.fromMessage instead of reading a field.
	 */
	public static final Converter<OfflineMailboxMessage, String> RecordFormattedConverter = new RecordFormattedGetter();
	public static final Converter<OfflineMailboxMessage, String> RecordUidConverter = new RecordUidGetter();
	public static final Converter<OfflineMailboxMessage, String> RecordItemIdConverter = new RecordItemIdGetter();
	public static final Converter<MessageInfo, String> ContactRawUidConverter = new ContactRawUidGetter();
	public static final Converter<MessageInfo, String> ContactRowIdStringConverter = new ContactRowIdStringGetter();
	public static final Converter<Attachment2, Integer> MessageParentIdConverter = new MessageParentIdGetter();
	public static final Converter<Attachment2, String> MessageLocalPathConverter = new MessageLocalPathGetter();
	/**
	 * These two compare size with 1 and 2 exactly, so at most one of the pair is true and any
	 * other size makes both false.
	 */
	public static final Converter<AttachmentItem, Boolean> ItemStateOneConverter = new ItemStateOneGetter();
	public static final Converter<AttachmentItem, Boolean> ItemStateTwoConverter = new ItemStateTwoGetter();
	/**
	 * Returns TnefExtractor.isTnefAttachment, not a flag stored on the attachment.
	 */
	public static final Converter<Attachment2, Boolean> MessageFlaggedConverter = new MessageFlaggedGetter();
	public static final Converter<NamedValue, String> NamedValueTextConverter = new NamedValueTextGetter();
	/**
	 * Returns its argument as is; null passes through.
	 */
	public static final Converter<Integer, Integer> IntegerIdentityConverter = new IntegerIdentityGetter();
	/**
	 * Computes its result from the signer's email through CollectionUtils.fingerprintOf.
	 */
	public static final Converter<SmimeSigner, String> SignerFingerprintConverter = new SignerFingerprintGetter();
	public static final Converter<PgpIdentity, String> PgpIdentityKeyIdConverter = new PgpIdentityKeyIdGetter();
	public static final Converter<PgpIdentity, String> PgpIdentityUserIdConverter = new PgpIdentityUserIdGetter();
	/**
	 * Uses the signer's email, falling back to the identity's, and throws UnexpectedException when
	 * both are null.
	 */
	public static final Converter<SignerItem, String> ComposeRecipientAddressConverter = new ComposeRecipientAddressGetter();
	/**
	 * The three Recipient converters return fullAddress, name and address respectively.
	 */
	public static final Converter<Recipient, String> ComposeAttachmentFullAddressConverter = new ComposeAttachmentFullAddressGetter();
	public static final Converter<Recipient, String> ComposeAttachmentNameConverter = new ComposeAttachmentNameGetter();
	public static final Converter<Recipient, String> ComposeAttachmentValueConverter = new ComposeAttachmentValueGetter();
	/**
	 * These five fields are not final, so a reassignment anywhere replaces the converter for every
	 * later caller.
	 */
	public static Converter<OfflineMailboxMessage, Integer> RecordIdIntegerConverter = new RecordIdIntegerGetter();
	public static Converter<MessageData, String> AccountFolderIdStringConverter = new AccountFolderIdStringGetter();
	/**
	 * Built through the generic factory; it yields "" + value, so 42 becomes "42" and null becomes
	 * "null".
	 */
	public static Converter<Integer, String> stringConverter = createStringConverter();
	public static Converter<AccountInfo, String> AccountInfoNameConverter = new AccountInfoNameGetter();
	public static Converter<AccountInfo, String> AccountInfoTypeConverter = new AccountInfoTypeGetter();

	@SuppressWarnings("unchecked")
	public static <T> Converter<T, String> createStringConverter() {
		return new ToStringConverter();
	}

}
