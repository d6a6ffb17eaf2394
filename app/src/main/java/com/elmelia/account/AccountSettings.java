package com.elmelia.account;

/**
 * The account settings component that AppServices hands out from ServiceLocator.
 */
public class AccountSettings {
}
