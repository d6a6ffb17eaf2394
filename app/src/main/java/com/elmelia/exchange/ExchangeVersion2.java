/*
 * Integer constants that name three Exchange server versions by release year.
 */
package com.elmelia.exchange;

public class ExchangeVersion2 {
    public static final int VERSION_2003 = 2003;
    public static final int VERSION_2007 = 2007;
    public static final int VERSION_2010 = 2010;
}
