package util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The saved data's cipher: DES blocks of eight bytes under the given key; null when it can't decrypt. */
public class CipherUtil {

    static Cipher des(int mode, String key, String transformation) throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        // DES needs at least eight key bytes, taken here in the platform charset. A shorter key
        // fails at init.
        cipher.init(mode, new SecretKeySpec(key.getBytes(), "DES"));
        return cipher;
    }

    public static String decrypt(byte[] data, String key) {
        try {
            // NoPadding needs the data in whole eight-byte blocks, otherwise doFinal throws and
            // null comes back. The result is read with the platform charset.
            return new String(des(Cipher.DECRYPT_MODE, key, "DES/ECB/NoPadding").doFinal(data));
        } catch (Exception e) {
            Logger.warn("CipherUtil", e.toString());
            return null;
        }
    }
}
