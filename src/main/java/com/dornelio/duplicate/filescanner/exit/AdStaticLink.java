/*
 * Plain holder that pairs an ad's link with its display name.
 */
package com.dornelio.duplicate.filescanner.exit;

/**
 * One link of the exit screen's ad list.
 */
public class AdStaticLink {
    public String ad_link = "";
    public String ad_name = "";
}
