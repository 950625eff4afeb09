// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdError): why an ad failed (no member is called).
package com.google.android.gms.ads;

public class AdError {
}
