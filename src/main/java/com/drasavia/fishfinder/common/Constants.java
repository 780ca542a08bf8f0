/*
 * Holds shared preference key strings, language locale codes and static fields that carry the
 * latest device data between parts of the app. The static fields are plain mutable globals with no
 * locking, so every thread sees and changes the same values.
 */
package com.drasavia.fishfinder.common;

import com.drasavia.fishfinder.entity.FishInfo;

import java.util.List;

public class Constants {
	// ************************************preferences
	// String name**********************************************
	public static final String PREFERENCES = "PREFERENCES";
	/**
	 * Each key is the string value, not the constant name, so changing a value changes the key
	 * used. SENSITIVITY's value does not match its name.
	 */
	public static final String CONFIG = "CONFIG";
	public static final String LANGUAGE = "LANGUAGE";
	public static final String CHARTSPEED = "CHARTSPEED";
	public static final String FISHFOUNDER = "FISHFOUNDER";
	public static final String FISHALARM = "FISHALARM";
	public static final String IFISHALARM = "IFISHALARM";
	public static final String SHALLOWALARM = "SHALLOWALARM";
	public static final String DEPTHRANGE = "DEPTHRANGE";
	public static final String ZOOMRANGE = "ZOOMRANGE";
	public static final String UNIT = "UNIT";
	public static final String SENSITIVITY = "SEBSUTUVUTT";
	public static final String PROBEMAC = "PROBEMAC";
	public static final String FISHID = "FISHID";
	public static final String ISACTIVATE = "ISACTIVATE";
	public static final String CHANGE_LANGUAGE = "CHANGE_LANGUAGE";
	// /************************language***********************************/
	public static final String LANGUAGE_HU = "hu_hu";
	public static final String LANGUAGE_PL = "pl_pl";
	public static final String LANGUAGE_PT = "pt_pt";
	public static final String LANGUAGE_RU = "ru_ru";
	public static final String LANGUAGE_NL = "nl_nl";
	public static final String LANGUAGE_FR = "fr";
	public static final String LANGUAGE_EN = "en";
	public static final String LANGUAGE_ZH = "zh";
	public static final String LANGUAGE_GE = "de";
	public static final String LANGUAGE_JP = "ja";
	public static final String LANGUAGE_SP = "es_es";
	public static final String LANGUAGE_KR = "ko";

	/**
	 * chartSpeed starts at 0, and powInfo starts as null until it is assigned.
	 */
	public static int  chartSpeed;
	public static Integer  powInfo;
	//******************Transmission data****************
	public static boolean IFREFRESH = true;
	/**
	 * Both fields stay null until they are assigned, so readers must handle null.
	 */
	public static List<FishInfo> fishInfos = null;
	public static FishInfo fishInfo=null;
}
