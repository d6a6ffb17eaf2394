package com.elmelia.database.migrations.main;

class ServerSettingsRow {
    public int id;
    public String host;
    public String user;
    public int port;
    public boolean ssl;
    public String password;
    public String token;
    /**
     * Stays 60 unless set; checkCertificate likewise starts true.
     */
    public int timeoutSeconds = 60;
    @Deprecated
    public boolean checkCertificate = true;
}
