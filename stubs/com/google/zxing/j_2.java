// Stand-in for com.google.zxing.j_2, the obfuscated name of ZXing's MultiFormatWriter in a bundled copy; hands on
// to the real ZXing writer.
package com.google.zxing;

import java.util.EnumMap;
import java.util.Map;

import grid.BitGrid;

public final class j_2 {
    public BitGrid a(String contents, a format, int width, int height, Map<f_2, ?> hints) throws WriterException {
        Map<EncodeHintType, Object> realHints = new EnumMap<>(EncodeHintType.class);
        for (Map.Entry<f_2, ?> hint : hints.entrySet()) {
            realHints.put(hint.getKey().type, hint.getValue());
        }
        return new BitGrid(new MultiFormatWriter().encode(contents, format.format, width, height, realHints));
    }
}
