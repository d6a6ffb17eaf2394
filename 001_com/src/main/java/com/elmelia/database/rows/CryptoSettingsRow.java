package com.elmelia.database.rows;

public class CryptoSettingsRow {
}
