/*
 * Creates the QuickResponse table, runs drop statements for the messages signature column, then
 * rewrites stored signature text as HTML, in the order migrate sets. The signature step reads the
 * preferences default signature and each accountPreferences row's email and signature, wraps each
 * value with formatSignature and writes it back. Each account's formatted value is also written
 * onto messages whose sender matches that email. Every statement starts from a fresh
 * ContentValuesWriter returned by query().
 */
package com.elmelia.database.migrations.main;

import android.database.Cursor;

import com.elmelia.database.CursorReader;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.RowReader;

import java.util.List;

public class MigrationTo59 {
	private SqlDatabase database;

	public MigrationTo59(SqlDatabase _database) {
		database = _database;
	}

	public void migrate() {
		migrateQuickResponses();
		migrateMessageSignatures();
		migrateSignatures();
	}

	private void migrateSignatures() {
		// default signature
		List<NameRow> nameRows = query().from("preferences").select("defaultSignature").readRows(new RowReader<NameRow>() {
			@Override
			public NameRow read(Cursor cursor) {
				CursorReader r = new CursorReader(cursor);
				NameRow row = new NameRow();
				row.name = r.readString();
				return row;
			}
		});
		for (NameRow row : nameRows) {
			query().update("preferences").set("defaultSignature", formatSignature(row.name)).execute();
		}

		// account signature
		List<CredentialRow> credentialRows = query().from("accountPreferences").select("email, signature").readRows(new RowReader<CredentialRow>() {
			@Override
			public CredentialRow read(Cursor cursor) {
				CursorReader r = new CursorReader(cursor);
				CredentialRow row = new CredentialRow();
				row.host = r.readString();
				row.user = r.readString();
				return row;
			}
		});

		// Each account's row is matched by its email and given its own formatted signature.
		for (CredentialRow row : credentialRows) {
			query().update("accountPreferences")
					.whereEquals("email", (Object) row.host)
					.set("signature", formatSignature(row.user))
					.execute();
		}

		// A second pass over the same rows copies each account's formatted signature onto messages
		// where [from] equals that email; the brackets quote from, which is an SQL keyword.
		for (CredentialRow row : credentialRows) {
			query().update("messages")
					.whereEquals("[from]", (Object) row.host)
					.set("signature", formatSignature(row.user))
					.execute();
		}
	}

	/**
	 * Null in gives null out. Otherwise newlines become <br/> and the whole text is wrapped in a
	 * font tag, e.g. "Hi\nthere" gives <font color='#888888'>Hi<br/>there</font>.
	 */
	private String formatSignature(CharSequence text) {
		if (text == null) {
			return null;
		}
		return String.format("<font color='#888888'>%s</font>", text.toString().replace("\n", "<br/>"));
	}

	private void migrateQuickResponses() {
		TableBuilder b = new TableBuilder("QuickResponse");
		b.withIdColumn();
		b.textColumn("text");
		for (String sql : b.createStatements()) {
			database.execSql(sql);
		}
	}

	private void migrateMessageSignatures() {
		TableBuilder b = new TableBuilder("messages");
		b.textColumn("signature");
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}

	/**
	 * A new writer per call keeps one statement's clauses out of the next.
	 */
	private ContentValuesWriter query() {
		return new ContentValuesWriter(database);
	}
}
