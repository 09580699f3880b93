/*
 * Static ad name and link shared across the app, both empty until set.
 */
package com.dornelio.duplicate.filescanner.exit;

/**
 * The ad link that the exit screen shows, set from the first AdStaticLink.
 */
public class AdsHelper {
    public static String static_ad_name = "";
    public static String static_ad_link = "";
}
