// Stand-in for Google Mobile Ads (com.google.android.gms.ads.LoadAdError): why a load failed (no member is called).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
