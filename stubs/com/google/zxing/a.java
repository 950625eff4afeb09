// Stand-in for com.google.zxing.a, the obfuscated name of ZXing's BarcodeFormat in a bundled copy; hands on to
// the real ZXing's formats.
package com.google.zxing;

public enum a {
    QR_CODE(BarcodeFormat.QR_CODE);

    final BarcodeFormat format;

    a(BarcodeFormat format) {
        this.format = format;
    }
}
