/*
 * Lists thirteen record classes, drawn from the app's database rows and from the smart inbox
 * library's category tables.
 */
package com.elmelia.rows;

import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.database.rows.FolderRow;
import com.elmelia.database.rows.MailingListRow;
import com.elmelia.database.rows.PeopleRow;
import com.elmelia.database.rows.ReadReceiptRow;
import com.elmelia.database.rows.ReplyRow;
import com.elmelia.database.rows.SaneBoxLoginRow;
import com.elmelia.database.rows.SaneBoxMailboxRow;
import com.elmelia.database.rows.SectionRow;
import com.elmelia.database.rows.SpecialFolderRow;
import com.jalnetor.smartinbox.CategoryRow;
import com.jalnetor.smartinbox.CategoryToSenderRow;

/**
 * The record classes whose tables the main database keeps; its migration creates their tables
 * and adds the columns of new fields.
 */
public class RowRegistry {
	/**
	 * Entries run alphabetically by simple class name. The array is public and shared, so every
	 * reader sees the same classes in this order, and a new row class added here should keep that
	 * order.
	 */
	public static final Class<?>[] rowClasses = {
			AccountSignatureRow.class,
			CategoryRow.class,
			CategoryToSenderRow.class,
			CryptoSettingsRow.class,
			FolderRow.class,
			MailingListRow.class,
			PeopleRow.class,
			ReadReceiptRow.class,
			ReplyRow.class,
			SaneBoxLoginRow.class,
			SaneBoxMailboxRow.class,
			SectionRow.class,
			SpecialFolderRow.class,
	};
}
