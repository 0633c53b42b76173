/*
 * Stand-in for AdMob's MobileAds (play-services-ads is not served here). An ad service is not
 * rebuilt: initialising does nothing and touches no network.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
