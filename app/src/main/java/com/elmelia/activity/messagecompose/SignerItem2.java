/*
 * Models one row of the signer list: a name, a selected flag, optional crypto identities with the
 * chosen primary one, an optional display name and a position kind. Items are built only through
 * the static factories, each filling a different subset of fields. The accessor and comparators
 * let callers read the selection and sort by raw or shown name.
 */
package com.elmelia.activity.messagecompose;

import static com.jalnetor.commons.utils.CommonHelpers.*;

import com.jalnetor.commons.utils.CompareUtils;
import com.elmelia.Mapper;

import java.util.Comparator;
import java.util.List;

public class SignerItem2 {
    /**
     * Values for position. A new item starts as kindOne unless built by createWithPosition or
     * changed by setPositions.
     */
    public static final int kindOne = 1;
    public static final int kindTwo = 2;
    public static final int kindThree = 3;
    public static final int kindFour = 4;

    public String name;
    public boolean selected;
    public List<CryptoIdentityInfo> keys;
    public CryptoIdentityInfo primaryKey;
    public String displayName;
    public int position = kindOne;

    /**
     * Reads selected through the Mapper interface.
     */
    public static final Mapper<SignerItem2, Boolean> checkedAccessor = new Mapper<SignerItem2, Boolean>() {
        @Override
        public Boolean get(SignerItem2 from) {
            return from.selected;
        }
    };

    public static Comparator<SignerItem2> byName = new Comparator<SignerItem2>() {
        @Override
        public int compare(SignerItem2 left, SignerItem2 right) {
            return CompareUtils.compareStrings(left.name, right.name);
        }
    };

    /**
     * Sorts by getDisplayName, so items without a displayName sort by their primary key's address
     * or by their name.
     */
    public static Comparator<SignerItem2> byDisplayName = new Comparator<SignerItem2>() {
        @Override
        public int compare(SignerItem2 left, SignerItem2 right) {
            return CompareUtils.compareStrings(left.getDisplayName(), right.getDisplayName());
        }
    };

    /**
     * Private, so the factories below are the only way to build an item.
     */
    private SignerItem2() {
    }

    public static SignerItem2 create() {
        return new SignerItem2();
    }

    /**
     * Uses the name as the display name too.
     */
    public static SignerItem2 createNamed(String name, boolean selected) {
        return createWithDisplayName(name, selected, name);
    }

    /**
     * Leaves displayName, keys and primaryKey null, so getDisplayName falls back to name.
     */
    public static SignerItem2 createWithPosition(String name, boolean selected, int position) {
        SignerItem2 i = new SignerItem2();
        i.name = name;
        i.selected = selected;
        i.position = position;
        return i;
    }

    public static SignerItem2 createWithDisplayName(String name, boolean selected, String displayName) {
        SignerItem2 i = new SignerItem2();
        i.name = name;
        i.selected = selected;
        i.displayName = displayName;
        return i;
    }

    /**
     * Leaves name null. getDisplayName then relies on the primary key's address and returns null
     * if that is missing or empty.
     */
    public static SignerItem2 createFromKeys(List<CryptoIdentityInfo> keys, CryptoIdentityInfo primaryKey) {
        SignerItem2 i = new SignerItem2();
        i.keys = keys;
        i.primaryKey = primaryKey;
        return i;
    }

    public static SignerItem2 createFromKeysNamed(List<CryptoIdentityInfo> keys, CryptoIdentityInfo primaryKey, String name) {
        SignerItem2 i = new SignerItem2();
        i.keys = keys;
        i.primaryKey = primaryKey;
        i.name = name;
        return i;
    }
    
    /**
     * Overwrites position on each item in place.
     */
    public static void setPositions(List<SignerItem2> items, int position) {
        for(SignerItem2 i : items) {
            i.position = position;
        }
    }

    /**
     * Takes the first non-empty value of displayName, then primaryKey.address, then name. With
     * displayName null and a primary key whose address is empty, the name is shown, and it may
     * itself be null.
     */
    public String getDisplayName() {
        if (isNotNullOrEmpty(displayName)) {
            return displayName;
        }

        if (primaryKey != null && isNotNullOrEmpty(primaryKey.address)) {
            return primaryKey.address;
        }

        return name;
    }
}
