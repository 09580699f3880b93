/*
 * Holds the interstitial ad unit id as one static string field.
 */
package com.dornelio.duplicate.filescanner;

/**
 * Ad settings. Ads are switched off, so no ad unit is named.
 */
public class eu_consent_Helper {
    public static String admob_interstial_ad_id = "";
}
