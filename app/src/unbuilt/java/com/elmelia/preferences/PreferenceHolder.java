/*
 * Plain container of 92 public PreferenceItem fields and nothing else. It declares no constructor,
 * so Java supplies the default one and every field starts as null. Callers must assign a field
 * before reading it. The fields come in four runs with differing suffixes, and nothing in the
 * class ties them to particular settings or keeps them consistent.
 */
package com.elmelia.preferences;

class PreferenceHolder {

    /**
     * First run: 26 fields with capital suffixes A to Z. Like every field here it is public and
     * non-final, so any code that can reach the class can replace it at any time.
     */
    public PreferenceItem prefUpperA;
    public PreferenceItem prefUpperB;
    public PreferenceItem prefUpperC;
    public PreferenceItem prefUpperD;
    public PreferenceItem prefUpperE;
    public PreferenceItem prefUpperF;
    public PreferenceItem prefUpperG;
    public PreferenceItem prefUpperH;
    public PreferenceItem prefUpperI;
    public PreferenceItem prefUpperJ;
    public PreferenceItem prefUpperK;
    public PreferenceItem prefUpperL;
    public PreferenceItem prefUpperM;
    public PreferenceItem prefUpperN;
    public PreferenceItem prefUpperO;
    public PreferenceItem prefUpperP;
    public PreferenceItem prefUpperQ;
    public PreferenceItem prefUpperR;
    public PreferenceItem prefUpperS;
    public PreferenceItem prefUpperT;
    public PreferenceItem prefUpperU;
    public PreferenceItem prefUpperV;
    public PreferenceItem prefUpperW;
    public PreferenceItem prefUpperX;
    public PreferenceItem prefUpperY;
    public PreferenceItem prefUpperZ;
    /**
     * Second run: 26 fields with lower-case suffixes a to z.
     */
    public PreferenceItem prefA;
    public PreferenceItem prefB;
    public PreferenceItem prefC;
    public PreferenceItem prefD;
    public PreferenceItem prefE;
    public PreferenceItem prefF;
    public PreferenceItem prefG;
    public PreferenceItem prefH;
    public PreferenceItem prefI;
    public PreferenceItem prefJ;
    public PreferenceItem prefK;
    public PreferenceItem prefL;
    public PreferenceItem prefM;
    public PreferenceItem prefN;
    public PreferenceItem prefO;
    public PreferenceItem prefP;
    public PreferenceItem prefQ;
    public PreferenceItem prefR;
    public PreferenceItem prefS;
    public PreferenceItem prefT;
    public PreferenceItem prefU;
    public PreferenceItem prefV;
    public PreferenceItem prefW;
    public PreferenceItem prefX;
    public PreferenceItem prefY;
    public PreferenceItem prefZ;
    /**
     * Third run: 26 fields with two-letter suffixes from Aa to Az.
     */
    public PreferenceItem prefAa;
    public PreferenceItem prefAb;
    public PreferenceItem prefAc;
    public PreferenceItem prefAd;
    public PreferenceItem prefAe;
    public PreferenceItem prefAf;
    public PreferenceItem prefAg;
    public PreferenceItem prefAh;
    public PreferenceItem prefAi;
    public PreferenceItem prefAj;
    public PreferenceItem prefAk;
    public PreferenceItem prefAl;
    public PreferenceItem prefAm;
    public PreferenceItem prefAn;
    public PreferenceItem prefAo;
    public PreferenceItem prefAp;
    public PreferenceItem prefAq;
    public PreferenceItem prefAr;
    public PreferenceItem prefAs;
    public PreferenceItem prefAt;
    public PreferenceItem prefAu;
    public PreferenceItem prefAv;
    public PreferenceItem prefAw;
    public PreferenceItem prefAx;
    public PreferenceItem prefAy;
    public PreferenceItem prefAz;
    /**
     * Fourth and last run: only 14 fields, AUpperA through AUpperN, so the suffixes stop at
     * AUpperN.
     */
    public PreferenceItem prefAUpperA;
    public PreferenceItem prefAUpperB;
    public PreferenceItem prefAUpperC;
    public PreferenceItem prefAUpperD;
    public PreferenceItem prefAUpperE;
    public PreferenceItem prefAUpperF;
    public PreferenceItem prefAUpperG;
    public PreferenceItem prefAUpperH;
    public PreferenceItem prefAUpperI;
    public PreferenceItem prefAUpperJ;
    public PreferenceItem prefAUpperK;
    public PreferenceItem prefAUpperL;
    public PreferenceItem prefAUpperM;
    public PreferenceItem prefAUpperN;
}
