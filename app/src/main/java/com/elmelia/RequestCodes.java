/*
 * Integer request codes, each equal to the number in its name. They run from 2 to 59, with 13 and
 * 40 skipped.
 */
package com.elmelia;

public interface RequestCodes {
	/**
	 * Interface fields are implicitly public, static and final. Any class implementing
	 * RequestCodes can use these names unqualified.
	 */
	public static final int REQUEST_CODE_2 = 2;
	public static final int REQUEST_CODE_3 = 3;
	public static final int REQUEST_CODE_4 = 4;
	public static final int REQUEST_CODE_5 = 5;
	public static final int REQUEST_CODE_6 = 6;
	public static final int REQUEST_CODE_7 = 7;
	public static final int REQUEST_CODE_8 = 8;
	public static final int REQUEST_CODE_9 = 9;
	public static final int REQUEST_CODE_10 = 10;
	public static final int REQUEST_CODE_11 = 11;
	public static final int REQUEST_CODE_12 = 12;
	public static final int REQUEST_CODE_14 = 14;
	public static final int REQUEST_CODE_15 = 15;
	public static final int REQUEST_CODE_16 = 16;
	public static final int REQUEST_CODE_17 = 17;
	public static final int REQUEST_CODE_18 = 18;
	public static final int REQUEST_CODE_19 = 19;
	public static final int REQUEST_CODE_20 = 20;
	public static final int REQUEST_CODE_21 = 21;
	public static final int REQUEST_CODE_22 = 22;
	public static final int REQUEST_CODE_23 = 23;
	public static final int REQUEST_CODE_24 = 24;
	public static final int REQUEST_CODE_25 = 25;
	public static final int REQUEST_CODE_26 = 26;
	public static final int REQUEST_CODE_27 = 27;
	public static final int REQUEST_CODE_28 = 28;
	public static final int REQUEST_CODE_29 = 29;
	public static final int REQUEST_CODE_30 = 30;
	public static final int REQUEST_CODE_31 = 31;
	public static final int REQUEST_CODE_32 = 32;
	public static final int REQUEST_CODE_33 = 33;
	public static final int REQUEST_CODE_34 = 34;
	public static final int REQUEST_CODE_35 = 35;
	public static final int REQUEST_CODE_36 = 36;
	public static final int REQUEST_CODE_37 = 37;
	public static final int REQUEST_CODE_38 = 38;
	public static final int REQUEST_CODE_39 = 39;
	public static final int REQUEST_CODE_41 = 41;
	public static final int REQUEST_CODE_42 = 42;
	public static final int REQUEST_CODE_43 = 43;
	public static final int REQUEST_CODE_44 = 44;
	public static final int REQUEST_CODE_45 = 45;
	public static final int REQUEST_CODE_46 = 46;
	public static final int REQUEST_CODE_47 = 47;
	public static final int REQUEST_CODE_48 = 48;
	public static final int REQUEST_CODE_49 = 49;
	public static final int REQUEST_CODE_50 = 50;
	public static final int REQUEST_CODE_51 = 51;
	public static final int REQUEST_CODE_52 = 52;
	public static final int REQUEST_CODE_53 = 53;
	public static final int REQUEST_CODE_54 = 54;
	public static final int REQUEST_CODE_55 = 55;
	public static final int REQUEST_CODE_56 = 56;
	public static final int REQUEST_CODE_57 = 57;
	public static final int REQUEST_CODE_58 = 58;
	public static final int REQUEST_CODE_59 = 59;
}
