// Stand-in for the ad service's network adapter class, named only as the key of network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
