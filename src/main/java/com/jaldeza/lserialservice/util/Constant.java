/*
 * Holds values shared across the program: feature switches, numbered integer constants, input
 * source codes, timing values, and strings for intent actions, a property key and locale commands.
 * Every field is static and read directly through the class, with no instance needed. Most fields
 * are final, but the Bluetooth and net-upgrade switches can be reassigned, so they are the only
 * mutable state the program shares through this class.
 */
package com.jaldeza.lserialservice.util;

public class Constant {
    /**
     * Because this is a static final primitive set from a constant, Java copies its value into
     * each class that reads it at compile time, so changing it only takes effect once those
     * classes are recompiled.
     */
    public final static boolean BACKLIGHT_CONFIG_ENABLE = false;
    /**
     * This field is not final, so it is read at runtime rather than copied into callers, and an
     * assignment anywhere is seen by every later reader in the same process.
     */
    public static boolean BLUETOOTH_CONFIG_ENABLE = false;
    public static boolean NETUPGRADE_CONFIG_ENABLE = false;
    /**
     * These strings are private, so no code outside this class can reach them.
     */
    private static final String BackLight = "BackLight";
    private static final String Bluetooth = "Bluetooth";
    private static final String NetUpgrade = "NetUpgrade";
    /**
     * Each NUMBER_ constant equals the number in its name; together they cover 0 through 39 once
     * each, though they are not declared in numeric order.
     */
    public final static int NUMBER_0 = 0;
    public final static int NUMBER_4 = 4;
    public final static int DISMISS_DIALOG = 1;
    public static final int NUMBER_1 = 1;
    public final static int NUMBER_2 = 2;
    public final static int NUMBER_3 = 3;
    public final static int SCARE_ANIMATION_DURATION = 100;
    public final static int BARLENGTH = 100;
    public static final int NUMBER_5 = 5;
    public static final int NUMBER_6 = 6;
    public static final int NUMBER_7 = 7;
    public final static boolean Is_Save_PAGEID = false;
    public final static int NUMBER_8 = 8;
    public final static int NUMBER_9 = 9;
    public final static int NUMBER_10 = 10;
    public static final int NUMBER_11 = 11;
    public static final int NUMBER_12 = 12;
    public static final boolean LOG_TAG = false;
    public static final int NUMBER_13 = 13;
    public final static int NUMBER_14 = 14;
    public final static int NUMBER_15 = 15;
    public final static int DISPEAR_TIME = 5000;
    public final static int NUMBER_16 = 16;
    public static final int NUMBER_17 = 17;
    public final static int NUMBER_18 = 18;
    public final static int NUMBER_19 = 19;
    public static final int NUMBER_20 = 20;
    public static final int NUMBER_21 = 21;
    public static final int NUMBER_22 = 22;
    public static final int NUMBER_23 = 23;
    public static final int NUMBER_24 = 24;
    public static final int NUMBER_25 = 25;
    public static final int NUMBER_26 = 26;
    public static final int NUMBER_27 = 27;
    public static final int NUMBER_28 = 28;
    public static final int NUMBER_29 = 29;
    public static final int NUMBER_30 = 30;
    public static final int NUMBER_31 = 31;
    public static final int NUMBER_32 = 32;
    public static final int NUMBER_33 = 33;
    public static final int NUMBER_34 = 34;
    public static final int NUMBER_35 = 35;
    public static final int NUMBER_36 = 36;
    public static final int NUMBER_37 = 37;
    public static final int NUMBER_38 = 38;
    public static final int NUMBER_39 = 39;
    public static final int KEY_UPMENU = 6789;
    public static final String INTENT_ATV = "android.intent.hisiaction.HisiATV";
    /**
     * The source codes run from 0 to 24 with no gaps or repeats, so each code names exactly one
     * source and any value outside that range matches none of them.
     */
    public static final int SOURCE_ATV = 0;
    public static final int SOURCE_DVBC = 1;
    public static final int SOURCE_DTMB = 2;
    public static final int SOURCE_CVBS1 = 3;
    public static final int SOURCE_CVBS2 = 4;
    public static final int SOURCE_CVBS3 = 5;
    public static final int SOURCE_VGA1 = 6;
    public static final int SOURCE_VGA2 = 7;
    public static final int SOURCE_YPBPR1 = 8;
    public static final int SOURCE_YPBPR2 = 9;
    public static final int SOURCE_HDMI1 = 10;
    public static final int SOURCE_HDMI2 = 11;
    public static final int SOURCE_HDMI3 = 12;
    public static final int SOURCE_FRONT_HDMI = 13;
    public static final int SOURCE_OPS = 14;
    public static final int SOURCE_DP = 15;
    public static final int SOURCE_MEDIA = 16;
    public static final int SOURCE_MEDIA2 = 17;
    public static final int SOURCE_SCART1 = 18;
    public static final int SOURCE_SCART2 = 19;
    public static final int SOURCE_AUTO = 20;
    public static final int SOURCE_DVBT = 21;
    public static final int SOURCE_ATSC = 22;
    public static final int SOURCE_DVBS = 23;
    public static final int SOURCE_ISDBT = 24;
    public static final String SOURCEDATA = "sourceidx";
    //sleep time
    public static final String SLEEPTIME_ENV = "sys.sleep.time.index";
    public static final String INTENT_DTV = "android.intent.hisiaction.HisiDTV";
    public static final String INTENT_QUICKSETTING = "android.intent.hisiaction.HisiQuicksetting";
    public static final int ID_MAX = 99;
    /**
     * These setting codes are 0, 5, 6 and 7, and they stay distinct, so code that compares against
     * them never confuses one setting with another.
     */
    public static final int SETTING_UI_REFRESH_VIEWS = 0;
    public static final int SETTING_BOOT_TYPE = 5;
    public static final int SETTING_BOOT_FINAL = 6;
    public static final int SETTING_OPS_BOOT_ONOFF = 7;
    public final static String TEST_VEDIO_PATH = "/mnt/sdcard/test.mp4";
    public static final String SET_LACOLE = "setlocale";
    public static final String RESET_LACOLE = "resetlocale";
}
