package util;

import android.util.Base64;

import javax.crypto.Cipher;

/** Encrypts the JSON the bridges hand the game: the saved data's cipher (CipherUtil) under the key the code gives it,
 * as Base64. That key is blank in the code (DeviceAction.loadData), so no key is made here either. */
public class JsonCipher {

    private static final String KEY = "";

    /**
     * Any cipher failure is thrown to the caller. NO_WRAP keeps the Base64 result on a single line
     * with no newlines.
     */
    public static String encrypt(String json) throws Exception {
        byte[] sealed = CipherUtil.des(Cipher.ENCRYPT_MODE, KEY, "DES/ECB/PKCS5Padding").doFinal(json.getBytes("UTF-8"));
        return Base64.encodeToString(sealed, Base64.NO_WRAP);
    }
}
