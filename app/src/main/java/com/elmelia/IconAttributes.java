/*
 * Reads a theme's icon resource ids once into public int fields, so callers can use them without
 * querying the theme again. Each field is filled by position from the R.styleable.Icons attribute
 * array. The Context constructor passes that context's theme to the Theme constructor, which does
 * the reading.
 */
package com.elmelia;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

public class IconAttributes {
    /**
     * Filled from positions 0 to 25 of R.styleable.Icons, iconId0 from position 0 and onward in
     * order.
     */
    public int iconId0;
    public int iconId1;
    public int iconId2;
    public int iconId3;
    public int iconId4;
    public int iconId5;
    public int iconId6;
    public int iconId7;
    public int iconId8;
    public int iconId9;
    public int iconId10;
    public int iconId11;
    public int iconId12;
    public int iconId13;
    public int iconId14;
    public int iconId15;
    public int iconId16;
    public int iconId17;
    public int iconId18;
    public int iconId19;
    public int iconId20;
    public int iconId21;
    public int iconId22;
    public int iconId23;
    public int iconId24;
    public int iconId25;
    /**
     * Filled from positions 26 to 51: iconIdUpperA takes position 26 and iconIdUpperZ position 51.
     */
    public int iconIdUpperA;
    public int iconIdUpperB;
    public int iconIdUpperC;
    public int iconIdUpperD;
    public int iconIdUpperE;
    public int iconIdUpperF;
    public int iconIdUpperG;
    public int iconIdUpperH;
    public int iconIdUpperI;
    public int iconIdUpperJ;
    public int iconIdUpperK;
    public int iconIdUpperL;
    public int iconIdUpperM;
    public int iconIdUpperN;
    public int iconIdUpperO;
    public int iconIdUpperP;
    public int iconIdUpperQ;
    public int iconIdUpperR;
    public int iconIdUpperS;
    public int iconIdUpperT;
    public int iconIdUpperU;
    public int iconIdUpperV;
    public int iconIdUpperW;
    public int iconIdUpperX;
    public int iconIdUpperY;
    public int iconIdUpperZ;
    /**
     * Filled from positions 52 to 64: iconIdAa takes position 52 and iconIdAm position 64, the
     * last one read.
     */
    public int iconIdAa;
    public int iconIdAb;
    public int iconIdAc;
    public int iconIdAd;
    public int iconIdAe;
    public int iconIdAf;
    public int iconIdAg;
    public int iconIdAh;
    public int iconIdAi;
    public int iconIdAj;
    public int iconIdAk;
    public int iconIdAl;
    public int iconIdAm;
    /**
     * Reads from the theme the context has at construction time; later theme changes are not
     * reflected in the fields.
     */
    public IconAttributes(Context context) {
        this(context.getTheme());
    }

    public IconAttributes(Resources.Theme theme) {
        // obtainStyledAttributes resolves every attribute of R.styleable.Icons against this theme.
        // The returned TypedArray must be recycled, which the finally block does even if a read
        // throws.
        TypedArray attributes = theme.obtainStyledAttributes(R.styleable.Icons);
        try {
            // Lookup is by index into the styleable array, so each field depends on the attribute
            // order there; adding, removing or reordering attributes in Icons shifts which id
            // lands in which field. The default 0 is returned when the theme leaves an attribute
            // unset, and 0 is never a valid resource id, so callers can test for it.
            this.iconId0 = attributes.getResourceId(0, 0);
            this.iconId1 = attributes.getResourceId(1, 0);
            this.iconId2 = attributes.getResourceId(2, 0);
            this.iconId3 = attributes.getResourceId(3, 0);
            this.iconId4 = attributes.getResourceId(4, 0);
            this.iconId5 = attributes.getResourceId(5, 0);
            this.iconId6 = attributes.getResourceId(6, 0);
            this.iconId7 = attributes.getResourceId(7, 0);
            this.iconId8 = attributes.getResourceId(8, 0);
            this.iconId9 = attributes.getResourceId(9, 0);
            this.iconId10 = attributes.getResourceId(10, 0);
            this.iconId11 = attributes.getResourceId(11, 0);
            this.iconId12 = attributes.getResourceId(12, 0);
            this.iconId13 = attributes.getResourceId(13, 0);
            this.iconId14 = attributes.getResourceId(14, 0);
            this.iconId15 = attributes.getResourceId(15, 0);
            this.iconId16 = attributes.getResourceId(16, 0);
            this.iconId17 = attributes.getResourceId(17, 0);
            this.iconId18 = attributes.getResourceId(18, 0);
            this.iconId19 = attributes.getResourceId(19, 0);
            this.iconId20 = attributes.getResourceId(20, 0);
            this.iconId21 = attributes.getResourceId(21, 0);
            this.iconId22 = attributes.getResourceId(22, 0);
            this.iconId23 = attributes.getResourceId(23, 0);
            this.iconId24 = attributes.getResourceId(24, 0);
            this.iconId25 = attributes.getResourceId(25, 0);
            // Index 26 follows directly after iconId25 at 25; the indices run on without gaps.
            this.iconIdUpperA = attributes.getResourceId(26, 0);
            this.iconIdUpperB = attributes.getResourceId(27, 0);
            this.iconIdUpperC = attributes.getResourceId(28, 0);
            this.iconIdUpperD = attributes.getResourceId(29, 0);
            this.iconIdUpperE = attributes.getResourceId(30, 0);
            this.iconIdUpperF = attributes.getResourceId(31, 0);
            this.iconIdUpperG = attributes.getResourceId(32, 0);
            this.iconIdUpperH = attributes.getResourceId(33, 0);
            this.iconIdUpperI = attributes.getResourceId(34, 0);
            this.iconIdUpperJ = attributes.getResourceId(35, 0);
            this.iconIdUpperK = attributes.getResourceId(36, 0);
            this.iconIdUpperL = attributes.getResourceId(37, 0);
            this.iconIdUpperM = attributes.getResourceId(38, 0);
            this.iconIdUpperN = attributes.getResourceId(39, 0);
            this.iconIdUpperO = attributes.getResourceId(40, 0);
            this.iconIdUpperP = attributes.getResourceId(41, 0);
            this.iconIdUpperQ = attributes.getResourceId(42, 0);
            this.iconIdUpperR = attributes.getResourceId(43, 0);
            this.iconIdUpperS = attributes.getResourceId(44, 0);
            this.iconIdUpperT = attributes.getResourceId(45, 0);
            this.iconIdUpperU = attributes.getResourceId(46, 0);
            this.iconIdUpperV = attributes.getResourceId(47, 0);
            this.iconIdUpperW = attributes.getResourceId(48, 0);
            this.iconIdUpperX = attributes.getResourceId(49, 0);
            this.iconIdUpperY = attributes.getResourceId(50, 0);
            this.iconIdUpperZ = attributes.getResourceId(51, 0);
            // Index 52 continues straight after iconIdUpperZ at 51.
            this.iconIdAa = attributes.getResourceId(52, 0);
            this.iconIdAb = attributes.getResourceId(53, 0);
            this.iconIdAc = attributes.getResourceId(54, 0);
            this.iconIdAd = attributes.getResourceId(55, 0);
            this.iconIdAe = attributes.getResourceId(56, 0);
            this.iconIdAf = attributes.getResourceId(57, 0);
            this.iconIdAg = attributes.getResourceId(58, 0);
            this.iconIdAh = attributes.getResourceId(59, 0);
            this.iconIdAi = attributes.getResourceId(60, 0);
            this.iconIdAj = attributes.getResourceId(61, 0);
            this.iconIdAk = attributes.getResourceId(62, 0);
            this.iconIdAl = attributes.getResourceId(63, 0);
            // Index 64 is the last read, so 65 attributes in all; any attribute beyond position 64
            // in Icons is ignored.
            this.iconIdAm = attributes.getResourceId(64, 0);
        } finally {
            // Hands the TypedArray back for reuse; it must not be used after this call.
            attributes.recycle();
        }
    }
}
