/*
 * Adds the preferences columns with one ALTER TABLE ... ADD per column, in the order listed.
 * migrate hands the handle to the static update_preferences_table, which builds every column on
 * one TableBuilder and runs its alterStatements in order. Columns given a value take it from a
 * fresh Preferences as their DEFAULT, so rows already stored read that value. TEXT and date
 * columns have no default and read NULL.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.ActionType;
import com.elmelia.database.Database;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

/**
 * Adds the preferences columns that PreferencesDao reads and writes and no earlier migration
 * creates, with the values of a fresh Preferences as their defaults.
 */
public class MigrationTo107 extends MigrationBase {
    public MigrationTo107(Database database) {
        super(database);
    }

    public void migrate() {
        update_preferences_table((Database) database);
    }

    /**
     * Public and static, so it can run on a Database handle without building the migration. Every
     * column must be missing beforehand, because SQLite rejects ALTER TABLE ADD for a column that
     * exists.
     */
    public static void update_preferences_table(Database database) {
        Preferences defaults = new Preferences();

        TableBuilder t = new TableBuilder("preferences");
        // slot3 is kept as an integer. ActionType.toInteger maps the default action, and intValue
        // selects the int overload, giving INTEGER DEFAULT n.
        t.addColumn("slot3", ActionType.toInteger(defaults.slot3).intValue());
        t.addTextColumn("itemClassesToHide");
        t.addTextColumn("itemClassesToShow");
        t.addIntegerColumn("defaultFoldersTab");
        // The overload of addColumn(name, value) follows the field's Java type. A boolean gives
        // BOOLEAN DEFAULT 'true' or 'false', an int or long gives INTEGER DEFAULT n, a double
        // gives REAL, and a String gives quoted TEXT.
        t.addColumn("rulesLogging", defaults.rulesLogging);
        t.addColumn("highlightSelected", defaults.highlightSelected);
        t.addTextColumn("statistic");
        // Date columns are INTEGER with no default, so existing rows read NULL, not 0.
        t.addDateColumn("statisticSubmitDate");
        t.addColumn("statisticSubmitInterval", defaults.statisticSubmitInterval);
        t.addColumn("isNewNavigationMode", defaults.isNewNavigationMode);
        t.addDateColumn("suggestedNavDrawer");
        t.addTextColumn("lastSelectedAccount");
        t.addTextColumn("lastOpenEmail");
        t.addTextColumn("lastOpenPath");
        t.addTextColumn("lastOpenName");
        t.addColumn("nativeAdRow2", defaults.nativeAdRow2);
        t.addColumn("betweenAds", defaults.betweenAds);
        t.addColumn("maxAdsCount", defaults.maxAdsCount);
        t.addColumn("expandAccountsSection", defaults.expandAccountsSection);
        t.addColumn("isAccountsExpanded", defaults.isAccountsExpanded);
        t.addColumn("fab", defaults.fab);
        t.addColumn("integrateWithApexLauncher", defaults.integrateWithApexLauncher);
        t.addColumn("integrateWithTeslaUnread", defaults.integrateWithTeslaUnread);
        t.addColumn("integrateWithLightFlow", defaults.integrateWithLightFlow);
        t.addColumn("ignoreEncryptionIfCanNotEncrypt", defaults.ignoreEncryptionIfCanNotEncrypt);
        t.addColumn("showSubjectInNotification", defaults.showSubjectInNotification);
        t.addColumn("showBodyInNotification", defaults.showBodyInNotification);
        t.addColumn("linkify", defaults.linkify);
        t.addIntegerColumn("printUsing");
        t.addColumn("fastscroll", defaults.fastscroll);
        t.addColumn("isAvatarMode", defaults.isAvatarMode);
        t.addTextColumn("notificationActions");
        t.addColumn("showAutoResponseModeBar", defaults.showAutoResponseModeBar);
        t.addColumn("askedIfUserWantsSpamPluginForFree", defaults.askedIfUserWantsSpamPluginForFree);
        t.addDateColumn("spamPluginIsFreeStartDate");
        t.addDateColumn("spamPluginIsFreeEndDate");
        t.addDateColumn("installDate");
        t.addColumn("invertMailColors", defaults.invertMailColors);
        t.addColumn("integrateWithShortcutBadger", defaults.integrateWithShortcutBadger);
        t.addColumn("cancelSentMailInterval", defaults.cancelSentMailInterval);
        t.addColumn("protectedByPassword", defaults.protectedByPassword);
        t.addColumn("protectedByFingerprint", defaults.protectedByFingerprint);
        t.addColumn("showMailingListBar", defaults.showMailingListBar);
        t.addColumn("showSnippets", defaults.showSnippets);
        t.addIntegerColumn("colorPrimary");
        t.addIntegerColumn("colorPrimaryDark");

        // No index is declared on this builder, so alterStatements holds only the ALTERs, one per
        // column in call order.
        for (String statement : t.alterStatements()) {
            database.execute(statement);
        }
    }
}
