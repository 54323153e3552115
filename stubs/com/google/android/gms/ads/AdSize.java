// Stand-in for the ad service: the banner sizes the app asks for.
package com.google.android.gms.ads;

public enum AdSize {
    SMART_BANNER
}
