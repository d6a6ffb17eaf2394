/*
 * Defines int constants, each named ID_ followed by its own value, ranging from 2 to 182. As
 * interface fields they are implicitly public static final compile-time constants, so callers
 * inline them and must be recompiled whenever a value changes.
 */
package com.elmelia;

public interface ResourceIds {
	int ID_28 = 28;
	int ID_30 = 30;
	int ID_31 = 31;
	int ID_32 = 32;
	int ID_33 = 33;
	int ID_34 = 34;
	int ID_35 = 35;
	int ID_36 = 36;

	int ID_37 = 37;
	int ID_38 = 38;
	int ID_39 = 39;
	int ID_40 = 40;
	int ID_41 = 41;
	int ID_42 = 42;
	int ID_43 = 43;
	int ID_44 = 44;
	int ID_45 = 45;
	int ID_46 = 46;
	int ID_47 = 47;
	int ID_48 = 48;
	int ID_49 = 49;

	int ID_50 = 50;
	int ID_51 = 51;
	int ID_52 = 52;
	int ID_53 = 53;
	/**
	 * Several numbers are absent, for example 29, 54, 69, 86 and 126, and nothing lies between 130
	 * and 170.
	 */
	int ID_55 = 55;

	int ID_85 = 85;
	int ID_87 = 87;
	int ID_88 = 88;
	int ID_89 = 89;
	int ID_90 = 90;
	int ID_91 = 91;

	int ID_95 = 95;
	int ID_97 = 97;
	int ID_98 = 98;
	int ID_99 = 99;
	int ID_100 = 100;
	int ID_101 = 101;
	int ID_102 = 102;
	int ID_103 = 103;
	int ID_104 = 104;

	int ID_105 = 105;
	int ID_106 = 106;
	int ID_107 = 107;
	int ID_110 = 110;
	int ID_111 = 111;
	int ID_112 = 112;
	int ID_113 = 113;

	int ID_115 = 115;
	int ID_116 = 116;
	int ID_117 = 117;
	int ID_118 = 118;
	/**
	 * Values 56 to 84 follow 118 here, and 2 to 27 follow 84 below. The list is not in numeric
	 * order, so search by value before adding a constant.
	 */
	int ID_56 = 56;
	int ID_57 = 57;
	int ID_58 = 58;
	int ID_59 = 59;
	int ID_60 = 60;
	int ID_61 = 61;
	int ID_62 = 62;
	int ID_63 = 63;
	int ID_64 = 64;

	int ID_65 = 65;
	int ID_66 = 66;
	int ID_67 = 67;
	int ID_68 = 68;
	int ID_70 = 70;
	int ID_71 = 71;
	int ID_72 = 72;

	int ID_74 = 74;

	int ID_75 = 75;
	int ID_76 = 76;
	int ID_77 = 77;
	int ID_78 = 78;
	int ID_79 = 79;
	int ID_80 = 80;

	int ID_82 = 82;
	int ID_83 = 83;
	int ID_84 = 84;
	int ID_2 = 2;
	int ID_3 = 3;
	int ID_4 = 4;
	int ID_5 = 5;
	int ID_6 = 6;
	int ID_7 = 7;
	int ID_8 = 8;
	int ID_9 = 9;
	int ID_10 = 10;
	int ID_11 = 11;
	int ID_12 = 12;
	int ID_13 = 13;
	int ID_14 = 14;
	int ID_15 = 15;
	int ID_16 = 16;
	int ID_17 = 17;
	int ID_18 = 18;
	int ID_19 = 19;
	int ID_20 = 20;
	int ID_21 = 21;
	int ID_22 = 22;
	int ID_23 = 23;
	int ID_24 = 24;
	int ID_25 = 25;
	int ID_26 = 26;
	int ID_27 = 27;
	int ID_119 = 119;
	int ID_120 = 120;
	int ID_121 = 121;
	int ID_122 = 122;

	int ID_123 = 123;
	int ID_124 = 124;
	int ID_125 = 125;
	int ID_127 = 127;
	int ID_128 = 128;
	int ID_130 = 130;

	int ID_170 = 170;
	int ID_171 = 171;
	int ID_172 = 172;
	int ID_173 = 173;
	int ID_174 = 174;
	int ID_175 = 175;
	int ID_176 = 176;
	int ID_177 = 177;
	int ID_178 = 178;
	int ID_179 = 179;
	int ID_180 = 180;
	int ID_181 = 181;
	int ID_182 = 182;

}
