/*
 * Static helpers that gather device and app details into JSON, encrypt them with JsonCipher, and
 * expose small actions such as vibration, toasts, process exit and ad-revenue reporting. getDevice
 * builds a fresh payload from DeviceInfo calls plus a digest of the bundled src/project.jsc asset
 * from getJSCMD5. loadData instead decrypts previously saved data, merges fixed entries into it
 * and encrypts it again. getDevice, getJSCMD5 and vibrator reach the platform through
 * CurrentActivity.get(), so they need a current activity when called.
 */
package org.cocos2dx.javascript;

import util.CipherUtil;
import util.CurrentActivity;
import util.DeviceInfo;
import util.AdTracker;
import util.Logger;
import util.JsonCipher;
import util.ToastUtil;

import android.content.Context;
import android.os.Vibrator;

import com.tube.funmaker.tiktube.MYApplication;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class DeviceAction {

    /**
     * Identifiers are read before DeviceInfo.refresh() and the remaining device fields after it.
     * The timestamp entry is the current time in milliseconds, as a string. getDevice has no try
     * block, so any exception from the DeviceInfo or JsonCipher calls propagates to the caller.
     */
    public static String getDevice() throws Exception {
        JSONObject jsonObject;
        HashMap<String, Object> parameters = new HashMap<String, Object>();

        String deviceId = DeviceInfo.getDeviceId();
        int rootStatus = DeviceInfo.getRootStatus();
        String key = DeviceInfo.getAppKey();
        String imsi = DeviceInfo.getImsi(CurrentActivity.get());
        String code = DeviceInfo.getNetworkConfig();
        String serialNumber = DeviceInfo.getSerialNumber();

        DeviceInfo.refresh();
        int build = DeviceInfo.getVersionCode();
        String lang = DeviceInfo.getLanguage();
        String manufacturer = DeviceInfo.getBrand();
        String model = DeviceInfo.getModel();
        String network = DeviceInfo.getNetworkType(CurrentActivity.get());
        String resolution = DeviceInfo.getResolution(CurrentActivity.get());
        String sha = DeviceInfo.getPackageSha(CurrentActivity.get());
        // getJSCMD5 returns null when the asset can't be hashed, so this value may be null.
        String pa = getJSCMD5();
        parameters.put("",build);
        parameters.put("",deviceId);
        parameters.put("lang", lang);
        parameters.put("",manufacturer);
        parameters.put("model", model);
        parameters.put("network", network);
        parameters.put("resolution", resolution);
        parameters.put("root",rootStatus);
        parameters.put("", key);
        parameters.put("imsi", imsi);
        parameters.put("network_config", code);
        parameters.put("", serialNumber);
        parameters.put("", "1.0.6");
        parameters.put("uid", "");
        parameters.put("", String.valueOf((new Date()).getTime()));
        parameters.put("pg_sha", sha);
        parameters.put("", pa);
        parameters.put("private", false);
        parameters.put("isWawa", 1);
        parameters.put("channel", "wawa");
		parameters.put("langCode",DeviceInfo.getLanguageCode());
		parameters.put("country",DeviceInfo.getCountry());
		parameters.put("local",DeviceInfo.getLocale());
		parameters.put("currencySymbol",DeviceInfo.getCurrencySymbol());
		parameters.put("currency",DeviceInfo.getCurrencyCode());

        jsonObject = new JSONObject(parameters);
        return JsonCipher.encrypt(jsonObject.toString());
    }

    /**
     * Streams the asset in 1024-byte chunks into the digest and renders the result as lowercase
     * hex via BigInteger. Leading zero bits vanish, so a digest beginning 0x0a 0x1b gives text
     * starting "a1b" rather than "0a1b". Any failure, such as an unknown algorithm name, a missing
     * asset or a read error, is printed and null is returned.
     */
    public static String getJSCMD5() {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("");
            InputStream fis = CurrentActivity.get().getResources().getAssets().open("src/project.jsc");
            byte[] buffer = new byte[1024];
            int numRead = 0;
            while ((numRead = fis.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, numRead);
            }
            fis.close();
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
        return new BigInteger(1, digest.digest()).toString(16);
    }

    /**
     * Decrypts the saved text with CipherUtil and copies every top-level JSON entry in its string
     * form, so numbers and nested objects become text. It then adds or overwrites the fixed
     * entries below; for example, a saved "channel":"x" ends up as "wawa" and a saved private=true
     * as false. Any error inside the try is printed, logged, and turned into an empty string.
     */
    public static String loadData() {
		JSONObject jsonObject;

		Context context = MYApplication.getAppContext();
		String savedData = DeviceInfo.readSavedData(context);
		String key = "";
		String read = CipherUtil.decrypt(savedData.getBytes(),key);
		try {
			jsonObject = new JSONObject(read);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			Iterator<?> iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				String origKey = String.valueOf(iterator.next().toString());
				String value = jsonObject.get(origKey).toString();
				hashMap.put(origKey, value);
			}
			hashMap.put("deviceID", DeviceInfo.getSerialNumber());
			hashMap.put("",savedData);
			hashMap.put("", "1.0.6");
			hashMap.put("isWawa", 1);
			hashMap.put("private", false);
			hashMap.put("channel", "wawa");
			hashMap.put("isWhite",false);

			jsonObject = new JSONObject(hashMap);
			return JsonCipher.encrypt(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.warn("SystemUtil", "");
			return "";
		}

	}

	/**
	 * The pattern {0, delay} starts at once and vibrates for delay milliseconds; repeat index -1
	 * plays it a single time.
	 */
	public static void vibrator(final int delay, final int pattern) {
        ((Vibrator)CurrentActivity.get().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{0L, delay}, -1);
    }

    /**
     * Ends the whole process at once with status 0, so nothing after this call runs.
     */
    public static void exit() {
        System.exit(0);

    }
	
	public static void saveData(String str1, String str2, String str3, String str4) {
	}

    public static void toast(String info){
        ToastUtil.show(info);
    }




    /**
     * This and the two revenue methods below pass their input straight to AdTracker.
     */
    public static String fbst(){
        return AdTracker.getFbstId();
    }

	


    public static void onAdRevenue(float revenue) {
        AdTracker.recordAdRevenue(revenue);

    }

    public static void onLtv(String ltv) {
        AdTracker.recordLtv(ltv);
    }




}
