/*
 * Keeps each value as a string under a fixed key in one private SharedPreferences file, reached
 * only through static methods that take a Context. Three private helpers open the file, write a
 * key and read a key, and every public method goes through them. A key that was never written
 * reads back as null rather than as text, so callers see null until the matching setter has run.
 */
package com.hospital.drganeshapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept between screens in the app's SharedPreferences: the seven tab dates that Book sets,
 * the slot picked on a tab, and the patient's name, age and mobile number.
 */
public class SessionManager {
    /**
     * This file name is shared by every call. Changing it would make all earlier stored values
     * read back as null.
     */
    private static final String PREFS = "session";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void set(String key, String value, Context context) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // that follows a set sees the new value straight away.
        prefs(context).edit().putString(key, value).apply();
    }

    private static String get(String key, Context context) {
        // null is the default for a missing key, so every getter can return null.
        return prefs(context).getString(key, null);
    }

    /**
     * Keys frag1 to frag7 follow tab order: BookTest expects frag1 to hold today's title and frag7
     * the title for six days later.
     */
    public static void setFrag1(String date, Context context) { set("frag1", date, context); }
    public static void setFrag2(String date, Context context) { set("frag2", date, context); }
    public static void setFrag3(String date, Context context) { set("frag3", date, context); }
    public static void setFrag4(String date, Context context) { set("frag4", date, context); }
    public static void setFrag5(String date, Context context) { set("frag5", date, context); }
    public static void setFrag6(String date, Context context) { set("frag6", date, context); }
    public static void setFrag7(String date, Context context) { set("frag7", date, context); }

    public static String getFrag1(Context context) { return get("frag1", context); }
    public static String getFrag2(Context context) { return get("frag2", context); }
    public static String getFrag3(Context context) { return get("frag3", context); }
    public static String getFrag4(Context context) { return get("frag4", context); }
    public static String getFrag5(Context context) { return get("frag5", context); }
    public static String getFrag6(Context context) { return get("frag6", context); }
    public static String getFrag7(Context context) { return get("frag7", context); }

    /**
     * date and time hold the slot chosen on a tab. DayTabsTest checks that picking today's evening
     * slot stores today's title and "05:00 PM".
     */
    public static void setDate(String date, Context context) { set("date", date, context); }
    public static String getDate(Context context) { return get("date", context); }

    public static void setTime(String time, Context context) { set("time", time, context); }
    public static String getTime(Context context) { return get("time", context); }

    public static String getName(Context context) { return get("name", context); }
    public static String getAge(Context context) { return get("age", context); }
    public static String getMobile(Context context) { return get("mobile", context); }
}
