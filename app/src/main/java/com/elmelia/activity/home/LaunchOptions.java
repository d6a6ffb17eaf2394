package com.elmelia.activity.home;

class LaunchOptions {
    /**
     * Запустится всегда эта Activity, даже если установлен аккаунт по умолчанию.
     */
    public boolean force;

    /**
     * Defaults to false; StartActivity overrides it from the Force extra.
     */
    public LaunchOptions() {
        force = false;
    }
}
