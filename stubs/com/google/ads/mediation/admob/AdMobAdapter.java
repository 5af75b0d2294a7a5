// Stand-in for the AdMob mediation adapter of Google Mobile Ads: the class that keys the network extras.
package com.google.ads.mediation.admob;

/**
 * Empty, unlike the real adapter; used only as a key.
 */
public class AdMobAdapter {
}
