package com.elmelia.database.rows;

public class AccountSignatureRow {
}
