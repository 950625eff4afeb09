/*
 * Gathers device, network and app facts for the caller: network type and connectivity,
 * manufacturer and model, Android ID, screen size, a root check, advertising and device
 * identifiers, and a hash of the app's signing certificate. Every member is static and the only
 * shared state is the hexDigits table, which toHexString and isHexDigitString both read. Lookups
 * that need no Context take the application from AppGlobals.getApplication(). The hashing helpers
 * chain hashString to hashBytes to computeDigest to toHexString, and getCachedDeviceId builds on
 * that chain and on getAndroidIdNoContext.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.adjust.sdk.Adjust;
import com.ut.device.UTDevice;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import decoder.StringDecoder;

public class DeviceInfo {

    /**
     * Returns -1 when there is no ConnectivityManager or no active network; otherwise returns the
     * ConnectivityManager type constant of the active network.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (connManager == null) {
            return -1;
        }
        // WIFI,MOBILE
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return -1;
        }
        return networkInfo.getType();
    }



    public static String getDeviceIdentifier(Context context) {
        return AppUtils.getNetworkExtraInfo(context);
    }

    public static String getManufacturer() {
        return AppUtils.collapseWhitespace(Build.MANUFACTURER);
    }



    /**
     * A null or empty ID and any thrown exception both end in the same decoded fallback string, so
     * callers cannot tell a missing ID from a failed lookup.
     */
    public static String getAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(
                    context.getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
            //处理为空的逻辑
            if (TextUtils.isEmpty(androidId)) {
                return StringDecoder.decode(new byte[]{}, "");
            }
            return androidId;
        } catch (Exception e) {
        }
        return StringDecoder.decode(new byte[]{}, "");
    }

    public static String getModel() {
        return AppUtils.collapseWhitespace(Build.MODEL);
    }

    /**
     * 判断手机是否root：
     * 检查 Build.TAGS，
     * 检查若干文件是否存在，
     * 执行命令，并判断输出是否为空
     */
    public static boolean isRooted() {
        // 判断 Build.TAGS
        String tag = android.os.Build.TAGS;
        // A tag match returns at once, so the file and command checks below run only when this
        // test fails.
        if (tag != null && tag.contains(StringDecoder.decode(new byte[]{}, ""))) {
            return true;
        }

        // 判断文件是否存在
        String[] paths = {StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "")};
        // An exception on any path prints the trace and breaks, which skips the remaining paths
        // and falls through to the command check.
        for (String path : paths) {
            try {
                if (new File(path).exists()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        // 执行命令，有输出即视为root
        ArrayList<String> test = execCommand(new String[]{StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "")});
        // Only a command that starts and prints at least one line counts as rooted; a null result
        // from a failed start, or empty output, gives false.
        if (test != null && test.size() > 0)
            return true;
        else
            return false;

    }

    public static String getAppsFlyerId() {
        return AppUtils.readString(com.appsflyer.AppGlobals.getApplication(),
                StringDecoder.decode(new byte[]{}, ""), "");
    }

    /**
     * Builds a two-entry map from the Adjust ADID and the Android ID; a value may be null if the
     * ADID is not yet available, and null is returned only when an exception is thrown.
     */
    public static Map<String, String> getIdentifiers() {
        try {
            String adid = Adjust.getAdid();
            String androidId = getAndroidIdNoContext();
            Map<String, String> map = new HashMap<>();
            map.put(StringDecoder.decode(new byte[]{}, ""), adid);
            map.put(StringDecoder.decode(new byte[]{}, ""), androidId);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Tries the stored value first; when it is empty, derives a one-character ID from the hex
     * digest of the Android ID, stores it and returns it. For example, a digest whose hex form
     * ends in "3f" yields "f".
     */
    public static String getCachedDeviceId() {
        String deviceId = AppUtils.readString(com.appsflyer.AppGlobals.getApplication(), StringDecoder.decode(new byte[]{}, ""), "");
        if (TextUtils.isEmpty(deviceId)) {
            String androidId = getAndroidIdNoContext();
            deviceId = hashString(androidId);
            // An empty digest string returns "" without writing anything, so the next call derives
            // the value again.
            if (TextUtils.isEmpty(deviceId)) return "";
            // 只保留哈希值的最后一个字符
            deviceId = deviceId.substring(deviceId.length() - 1).toLowerCase();
            AppUtils.writeSecureString(com.appsflyer.AppGlobals.getApplication(),
                    StringDecoder.decode(new byte[]{}, ""), deviceId);
        }
        return deviceId;
    }


    /**
     * Same logic as getAndroidId, but it reads through the global application; if that is null,
     * the resulting exception also ends in the fallback string.
     */
    public static String getAndroidIdNoContext() {
        try {
            String androidId = Settings.Secure.getString(
                    com.appsflyer.AppGlobals.getApplication().getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
            //处理为空的逻辑
            if (TextUtils.isEmpty(androidId)) {
                return StringDecoder.decode(new byte[]{}, "");
            }
            return androidId;
        } catch (Exception e) {
        }
        return StringDecoder.decode(new byte[]{}, "");
    }


    /**
     * getRealMetrics includes the system bars, so the result is the full panel size, for example
     * 1080 and 2400 joined by the decoded separator. Nothing here is caught, so a null
     * WindowManager throws to the caller.
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        wm.getDefaultDisplay().getRealMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        return width + StringDecoder.decode(new byte[]{}, "") + height;
    }


    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
            if (null == cm) {
                return false;
            }
            NetworkInfo nti = cm.getActiveNetworkInfo();
            if (null == nti) {
                return false;
            }
            // The active network must exist and be available before any network is scanned.
            if (!nti.isAvailable()) {
                return false;
            }
            // On API 21 and later, any non-VPN network in CONNECTED state is enough, so a device
            // whose only connected network is a VPN gets false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //API 21及以上使用新的方法来获取
                Network[] networks = cm.getAllNetworks();
                NetworkInfo networkInfo;
                for (Network network : networks) {
                    //获取指定网络信息
                    networkInfo = cm.getNetworkInfo(network);
                    if (null != networkInfo && networkInfo.getType() != ConnectivityManager.TYPE_VPN && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            } else {
                // Before API 21, any entry reporting isConnected returns true; a null array
                // returns false.
                NetworkInfo[] nets = cm.getAllNetworkInfo();
                if (null != nets) {
                    for (NetworkInfo ni : nets) {
                        if (ni.isConnected()) {
                            return true;
                        }
                    }
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 运行命令，返回输出的每一行
     *
     * @param command
     * @return 输出的各行，命令无法启动时为 null
     */
    private static ArrayList<String> execCommand(String[] command) {
        // Collects the command's standard output line by line until end of stream. It returns null
        // only when exec throws; a read error stops the loop and returns the lines read so far.
        ArrayList<String> strRet = new ArrayList<>();
        Process proc = null;
        try {
            proc = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            return null;
        }
        BufferedWriter writer = null;
        BufferedReader rd = null;
        writer = new BufferedWriter(new OutputStreamWriter(
                proc.getOutputStream()));
        rd = new BufferedReader(new InputStreamReader(proc.getInputStream()));
        String line = null;
        while (true) {
            try {
                line = rd.readLine();
                if (line == null)
                    break;
                strRet.add(line);
            } catch (Exception e1) {
                e1.printStackTrace();
                break;
            }
        }
        // The process is destroyed only after its output has reached end of stream or a read error
        // has stopped the loop.
        proc.destroy();
        return strRet;
    }


    public static String getUtdid() {
        return UTDevice.getUtdid(com.appsflyer.AppGlobals.getApplication());
    }


    /**
     * getBytes uses the platform default charset, and a null string throws a NullPointerException.
     */
    public static String hashString(String string) {
        return hashBytes(string.getBytes());
    }


    public static String hashBytes(byte[] bytes) {
        return toHexString(computeDigest(bytes));
    }

    private static byte[] digestString(String string) {
        return computeDigest(string.getBytes());
    }

    /**
     * When the algorithm is unavailable, the input bytes are returned unchanged, so hashBytes then
     * hex-encodes the raw input instead of a digest.
     */
    private static byte[] computeDigest(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest
                    .getInstance(StringDecoder.decode(new byte[]{}, ""));
            digest.update(bytes);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return bytes;
        }
    }

    /**
     * Returns "" for a debuggable app, a null context or any exception that escapes the inner
     * catches. If the digest or the certificate encoding fails inside, certHash stays null and
     * null is returned.
     */
    public static String getSigningCertHash() {
        if (AppInfo.isDebuggable(com.appsflyer.AppGlobals.getApplication())) return "";
        try {
            Context context = com.appsflyer.AppGlobals.getApplication();
            if (context == null) return "";
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            int signatureFlags = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(
                        packageName, signatureFlags);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // If the package lookup failed, packageInfo is still null here; the resulting
            // exception reaches the outer catch and the method returns "".
            Signature[] signatures = packageInfo.signatures;
            // Only the first signature is hashed, even if the package has several.
            byte[] cert = signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert);
            CertificateFactory factory = null;
            try {
                factory = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            X509Certificate x509 = null;
            try {
                x509 = (X509Certificate) factory.generateCertificate(input);
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            String certHash = null;
            try {
                certHash = Base64.encodeToString(MessageDigest.getInstance(
                        StringDecoder.decode(new byte[]{}, ""))
                        .digest(x509.getEncoded()), Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }
            return certHash;
        } catch (Exception e) {
            return "";
        }

    }

    /*
        Hex
     */
    protected static final char[] hexDigits = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Writes two lowercase characters per byte, high nibble first. For (byte)0xA5, the byte widens
     * to 0xFFFFFFA5; the shift binds tighter than &, so (b >>> 4) & 0xF gives 0xA, or 'a', and b &
     * 0xF gives 5, so the pair is "a5".
     */
    private static String toHexString(byte[] data) {
        char[] chars = new char[data.length * 2];
        int i = 0;
        for (byte b : data) {
            chars[i++] = hexDigits[(0xF & b >>> 4)];
            chars[i++] = hexDigits[(0xF & b)];
        }
        return new String(chars);
    }


    /**
     * Null or empty returns true, and anything longer than two characters returns false. Otherwise
     * every character must appear in the lowercase table: "3f" passes, "3F" fails.
     */
    public static boolean isHexDigitString(String string) {
        if (TextUtils.isEmpty(string)) return true;
        if (string.length() > 2) return false;
        String s = String.valueOf(hexDigits);
        for (int i = 0; i < string.length(); i++) {
            if (!s.contains(String.valueOf(string.charAt(i))))
                return false;
        }
        return true;
    }
}
