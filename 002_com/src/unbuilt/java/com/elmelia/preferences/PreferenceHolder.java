package com.elmelia.preferences;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;

/**
 * Holds references to preference widgets and is filled by code outside this class, since it has no
 * constructor logic. Every field starts null and must be assigned before use. CheckBoxPreference
 * fields report changes as Boolean and ListPreference fields as String, matching the casts in the
 * change listeners. CopySummaryClickListener reads preferenceW from this holder at click time.
 */
class PreferenceHolder {
    public Preference preferenceA;
    public CheckBoxPreference checkBoxB;
    public CheckBoxPreference checkBoxC;
    public CheckBoxPreference checkBoxD;
    public CheckBoxPreference checkBoxE;
    public Preference preferenceF;
    public CheckBoxPreference checkBoxG;
    public CheckBoxPreference checkBoxH;
    public ListPreference listI;
    public ListPreference listJ;
    public Preference preferenceK;
    public Preference preferenceL;
    public Preference preferenceM;
    public CheckBoxPreference checkBoxN;
    public Preference preferenceO;
    public Preference preferenceP;
    public CheckBoxPreference checkBoxQ;
    public PreferenceGroup groupR;
    public Preference preferenceS;
    public Preference preferenceT;
    public Preference preferenceU;
    public CheckBoxPreference checkBoxV;
    public Preference preferenceW;
    public CheckBoxPreference checkBoxX;
    public CheckBoxPreference checkBoxY;
    public CheckBoxPreference checkBoxZ;
    public ListPreference listA;
    public CheckBoxPreference checkBoxAa;
    public PreferenceGroup groupAb;
    public PreferenceGroup groupAc;
    public Preference preferenceAd;
    public Preference preferenceAe;
    public CheckBoxPreference checkBoxAf;
    public CheckBoxPreference checkBoxAg;
    public Preference preferenceAh;
    public PreferenceGroup groupAi;
    public Preference preferenceAj;
    public Preference preferenceAk;
    public CheckBoxPreference checkBoxAl;
    public CheckBoxPreference checkBoxAm;
    public PreferenceGroup groupAn;
    public CheckBoxPreference checkBoxAo;
    public ListPreference listB;
    public CheckBoxPreference checkBoxLc;
    public MyListPreference myListD;
    public MyListPreference myListE;
    public Preference preferenceLf;
    public CheckBoxPreference checkBoxLg;
    public CheckBoxPreference checkBoxLh;
    public CheckBoxPreference checkBoxLi;
    public CheckBoxPreference checkBoxLj;
    public CheckBoxPreference checkBoxLk;
    public Preference preferenceLl;
    public Preference preferenceLm;
    public Preference preferenceLn;
    public Preference preferenceLo;
    public ListPreference listLp;
    public Preference preferenceLq;
    public Preference preferenceLr;
    public Preference preferenceLs;
    public Preference preferenceLt;
    public ListPreference listLu;
    public ListPreference listLv;
    public Preference preferenceLw;
    public Preference preferenceLx;
    public Preference preferenceLy;
    public Preference preferenceLz;
}
