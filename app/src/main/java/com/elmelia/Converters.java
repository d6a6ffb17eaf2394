/*
 * Collects shared Converter instances as static fields so callers reuse one object per mapping
 * instead of building adapters. Converters such as fileNameConverter or subjectConverter read one
 * field or method of their input and hold no state, so one instance can serve every caller. The
 * final fields are fixed. The last five are plain static fields that any code can reassign.
 * toStringConverter builds a fresh ToStringConverter on each call.
 */
package com.elmelia;

import com.jalnetor.commons.CharsetHolder;
import com.jalnetor.pgp.entities.PgpIdentity;
import com.jalnetor.pgp.entities.SmimeSigner;
import com.elmelia.activity.messagecompose.ComposeRecipient;
import com.elmelia.activity.messagecompose.Recipient;
import com.elmelia.addresses.AddressInfo;
import com.elmelia.addresses.AddressRecord;
import com.elmelia.attachments.AttachmentEntry;
import com.elmelia.callbacks.StoredMessage;
import com.elmelia.contacts.ContactItem;
import com.elmelia.descriptors.Descriptor;
import com.elmelia.messages.MessageLabel;
import com.elmelia.messages.MessageReference;
import com.elmelia.messages.MessageSource;
import com.elmelia.models.Attachment2;
import com.elmelia.models.Bookmark;
import com.elmelia.offline2.FolderRecord;
import com.elmelia.offline2.MessageInfo;
import com.elmelia.recentfolders.RecentFolder;
import com.elmelia.records.ValueRecord;
import com.elmelia.rules.Rule;
import com.elmelia.spam.SpamBlacklistEntry;
import com.elmelia.templates.QuickResponse;
import com.elmelia.wrappers.Wrapper;

import java.io.File;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;

public class Converters {
	/**
	 * The four File converters give the absolute path, the last name segment, the length in bytes
	 * and the last-modified milliseconds. The length and last-modified converters give 0 for a
	 * missing file.
	 */
	public static final Converter<File, String> absolutePathConverter = new AbsolutePathConverter();
	public static final Converter<File, String> fileNameConverter = new FileNameConverter();
	public static final Converter<File, Long> fileLengthConverter = new FileLengthConverter();
	public static final Converter<File, Long> fileLastModifiedConverter = new FileModifiedConverter();

	/**
	 * Reads the attachment's index field.
	 */
	public static final Converter<Attachment2, Integer> itemIntConverter = new AttachmentIndexConverter();
	public static final Converter<Attachment2, String> itemStringConverter = new AttachmentStringConverter();
	public static final Converter<Attachment2, String> itemTextConverter = new AttachmentTextConverter();

	public static final Converter<SmimeSigner, String> smimeSignerConverter = new SmimeSignerConverter();
	public static final Converter<QuickResponse, String> quickResponseConverter = new QuickResponseConverter();
	/**
	 * ruleEnabledConverter calls Rule.isEnabled(), while ruleDefaultConverter reads the isDefault
	 * field directly.
	 */
	public static final Converter<Rule, Boolean> ruleEnabledConverter = new RuleEnabledConverter();
	public static final Converter<Rule, Boolean> ruleDefaultConverter = new RuleDefaultConverter();
	/**
	 * True when TempFiles.isAvailable accepts the entry's item.
	 */
	public static final Converter<AttachmentEntry, Boolean> itemEnabledConverter = new ItemEnabledConverter();
	public static final Converter<Attachment2, String> attachmentFileNameConverter = new AttachmentFileNameConverter();
	public static final Converter<Attachment2, String> attachmentContentTypeConverter = new AttachmentContentTypeConverter();
	/**
	 * Returns the message's folder name.
	 */
	public static final Converter<MessageInfo, String> folderNameConverter = new FolderNameConverter();
	public static final Converter<Bookmark, String> bookmarkEmailConverter = new BookmarkEmailConverter();
	public static final Converter<MessageInfo, String> itemIdConverter = new ItemIdConverter();
	public static final Converter<Attachment2, String> attachmentContentIdConverter = new AttachmentContentIdConverter();
	public static final Converter<RecentFolder, String> accountNameConverter = new AccountNameConverter();
	public static final Converter<Wrapper, String> wrapperNameConverter = new WrapperNameConverter();
	/**
	 * Calls ContactItem.isEnabled().
	 */
	public static final Converter<ContactItem, Boolean> enabledFlagConverter = new EnabledFlagConverter();
	public static final Converter<AddressRecord, Long> longValueConverter = new LongValueConverter();
	public static final Converter<AddressInfo, Long> addressUpdatedConverter = new AddressUpdatedConverter();
	public static final Converter<AddressInfo, Long> addressCreatedConverter = new AddressCreatedConverter();
	public static final Converter<Descriptor, String> descriptorNameConverter = new DescriptorNameConverter();
	public static final Converter<SpamBlacklistEntry, String> spamNameConverter = new SpamNameConverter();
	/**
	 * Renders the reference's number with String.valueOf. For example, 42 becomes "42".
	 */
	public static final Converter<MessageReference, String> idStringConverter = new IdStringConverter();
	/**
	 * unicodeAddressConverter uses toUnicodeString. addressConverter formats through AddressUtils
	 * and turns its checked exceptions into RuntimeException.
	 */
	public static final Converter<InternetAddress, String> unicodeAddressConverter = new UnicodeAddressConverter();
	public static final Converter<InternetAddress, String> addressConverter = new AddressConverter();
	/**
	 * modelNameConverter yields StoredMessage.folder, and modelIdConverter yields its integer id.
	 */
	public static final Converter<StoredMessage, String> modelNameConverter = new ModelNameConverter();
	public static final Converter<StoredMessage, Integer> modelIdConverter = new ModelIdConverter();
	/**
	 * Renders the message uid with String.valueOf.
	 */
	public static final Converter<MessageInfo, String> uidConverter = new UidConverter();
	public static final Converter<FolderRecord, String> folderIdConverter = new FolderIdConverter();
	public static final Converter<MessageLabel, String> labelTextConverter = new LabelTextConverter();
	public static final Converter<ValueRecord, String> recordKeyConverter = new RecordKeyConverter();
	public static final Converter<MessageSource, String> messageSourceConverter = new MessageSourceConverter();
	/**
	 * Returns the tagLine field untyped, as Object.
	 */
	public static final Converter<MessageInfo, Object> tagConverter = new TagConverter();
	/**
	 * Yields the message's item key, type one with its id.
	 */
	public static final Converter<MessageInfo, String> itemLabelConverter = new ItemLabelConverter();
	public static final Converter<MessageInfo, String> messageIdConverter = new MessageIdConverter();
	public static final Converter<MessageInfo, String> subjectConverter = new SubjectConverter();
	public static final Converter<ValueRecord, String> recordValueConverter = new RecordValueConverter();
	public static final Converter<ValueRecord, String> recordNumberConverter = new RecordNumberConverter();
	public static final Converter<Attachment2, Integer> attachmentCountConverter = new AttachmentCountConverter();
	public static final Converter<Attachment2, String> attachmentPathConverter = new AttachmentPathConverter();
	/**
	 * Both test the entry's percent field: flagOneConverter is true only for 1 and
	 * flagTwoConverter only for 2, so a value of 0 makes both false.
	 */
	public static final Converter<AttachmentEntry, Boolean> flagOneConverter = new FlagOneConverter();
	public static final Converter<AttachmentEntry, Boolean> flagTwoConverter = new FlagTwoConverter();
	/**
	 * Delegates to AttachmentFilter.matches.
	 */
	public static final Converter<Attachment2, Boolean> itemBooleanConverter = new ItemBooleanConverter();
	/**
	 * Returns the holder's charset field.
	 */
	public static final Converter<CharsetHolder, String> simpleStringConverter = new SimpleStringConverter();
	/**
	 * Returns its argument unchanged, so null in gives null out.
	 */
	public static final Converter<Integer, Integer> identityIntegerConverter = new IdentityIntegerConverter();
	public static final Converter<SmimeSigner, String> smimeSignerTextConverter = new SmimeSignerTextConverter();
	public static final Converter<PgpIdentity, String> pgpIdentityConverter = new PgpIdentityConverter();
	public static final Converter<PgpIdentity, String> pgpIdentityNameConverter = new PgpIdentityNameConverter();
	public static final Converter<Recipient, String> composeItemConverter = new ComposeItemConverter();
	public static final Converter<ComposeRecipient, String> composeEntryConverter = new ComposeEntryConverter();
	public static final Converter<ComposeRecipient, String> composeEntryTextConverter = new ComposeEntryTextConverter();
	public static final Converter<ComposeRecipient, String> composeEntryNameConverter = new ComposeEntryNameConverter();
	public static final Converter<Message, String> messageConverter = new MessageConverter();
	/**
	 * From here on the fields are not final, so reassigning one changes the converter for every
	 * caller that reads the field afterwards.
	 */
	public static Converter<MessageInfo, Integer> itemIntegerConverter = new MailMessageIntegerConverter();
	public static Converter<Descriptor, String> descriptorTextConverter = new DescriptorTextConverter();
	/**
	 * Built through toStringConverter, so it holds its own ToStringConverter instance.
	 */
	public static Converter<Integer, String> integerTextConverter = toStringConverter();
	public static Converter<Wrapper, String> wrapperTextConverter = new WrapperTextConverter();
	public static Converter<Wrapper, String> wrapperNameTextConverter = new WrapperNameTextConverter();

	/**
	 * Constructs a new converter on every call. T is inferred at the call site, and the raw
	 * ToStringConverter is returned through an unchecked conversion.
	 */
	public static <T> Converter<T, String> toStringConverter() {
		return new ToStringConverter();
	}
}
