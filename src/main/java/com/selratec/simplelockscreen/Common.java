/*
 * Constants shared by both activities: the countdown's storage key, default start of five, and
 * tick length in milliseconds.
 */
package com.selratec.simplelockscreen;

public class Common {
    public static final String PACKAGE = "com.selratec.simplelockscreen.";
    public static final String KEY_COUNTER = PACKAGE + "counter";
    public static final int COUNTER_INTERVAL = 1000;
    public static final int COUNT_DEFAULT = 5;
}
