// Stand-in for com.google.zxing.f_2, the obfuscated name of ZXing's EncodeHintType in a bundled copy.
package com.google.zxing;

public enum f_2 {
    MARGIN(EncodeHintType.MARGIN);

    final EncodeHintType type;

    f_2(EncodeHintType type) {
        this.type = type;
    }
}
