/*
 * Advertises this device on the local network through Android network service discovery. It also
 * builds two payloads: a JSON string holding the device and model names, and a QR code bitmap for
 * any text. tryRegister checks isNsdEnabled and then calls registerService, which keeps one
 * registration listener per service id in a static map. stopService and unregisterService use that
 * map to undo a registration, and a callback that reports a failure or a changed name calls
 * stopService itself. Each method returns early when CrashGuard.isDisabled reports this class, and
 * passes any Throwable to CrashGuard.handle. It then returns false, null or nothing instead of
 * throwing.
 */
package device.nsd;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;

import androidx.annotation.Nullable;

import com.facebook.internal.l0_2;
import com.facebook.internal.n0_2;
import com.facebook.internal.s_2;
import com.facebook.internal.t_2;
import com.facebook.o_2;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import safety.CrashGuard;

public class DeviceNsdHelper {

    public static final String TARGET_USER_ID_KEY = "target_user_id";

    public static final String DEVICE_INFO_KEY = "\u0064\u0065\u0076\u0069\u0063\u0065\u005f\u0069\u006e\u0066\u006f";
    private static final String LOG_TAG = "";
    static final String EMPTY = "";
    static final String PLATFORM = "android";
    static final String SERVICE_TYPE = "_fb._tcp.";
    static final String DEVICE_KEY = "device";
    static final String MODEL_KEY = "model";

    /**
     * A key is present from just before registerService is called until it is unregistered or that
     * call throws. Its presence alone makes a repeated register request succeed.
     */
    private static HashMap<String, NsdManager.RegistrationListener> registeredListeners = new HashMap<>();

    public static boolean isNsdEnabled() {
        if (CrashGuard.isDisabled(DeviceNsdHelper.class)) {
            return false;
        }
        try {
            s_2 serverConfiguration = t_2.b(o_2.e());
            // All three conditions must hold: API level 16 or higher, a non-null result from
            // t_2.b, and a p() set containing l0_2.Enabled.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                    serverConfiguration != null &&
                    serverConfiguration.p().contains(l0_2.Enabled);
        } catch (Throwable t) {
            CrashGuard.handle(t, DeviceNsdHelper.class);
            return false;
        }
    }

    public static String buildDeviceInfo(@Nullable Map<String,String> deviceInfo) {
        if (CrashGuard.isDisabled(DeviceNsdHelper.class)) {
            return null;
        }
        try {
            // A null map is replaced by a new HashMap. A map the caller passes in is changed in
            // place, and any existing device or model entries are overwritten.
            if (deviceInfo == null) {
                deviceInfo = new HashMap<String, String>();
            }
            deviceInfo.put(DEVICE_KEY, Build.DEVICE);
            deviceInfo.put(MODEL_KEY, Build.MODEL);
            return new JSONObject(deviceInfo).toString();
        } catch (Throwable t) {
            CrashGuard.handle(t, DeviceNsdHelper.class);
            return null;
        }
    }

    public static Bitmap createQrCode(String data) {
        if (CrashGuard.isDisabled(DeviceNsdHelper.class)) {
            return null;
        }
        try {
            // This is the requested width and height in pixels. The loop below still reads the
            // actual size from the returned matrix, so the pixel array always matches it.
            final int QR_CODE_DIMENSION = 200;

            Bitmap qrBitmap = null;
            Map<EncodeHintType, Integer> hints = new EnumMap<>(EncodeHintType.class);
            // Sets the quiet-zone margin around the code to 2.
            hints.put(EncodeHintType.MARGIN, 2);
            try {
                BitMatrix result = new MultiFormatWriter().encode(data, BarcodeFormat.QR_CODE,
                        QR_CODE_DIMENSION, QR_CODE_DIMENSION, hints);
                int width = result.getWidth();
                int height = result.getHeight();
                int[]
                        pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    int offset = y * width;
                    for (int x = 0; x < width; x++) {
                        // Pixels are stored row by row. With width 200, the cell at x 5 and y 3
                        // goes to index 3 * 200 + 5 = 605. Set cells become black and clear cells
                        // become white.
                        pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
                    }
                }
                qrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                qrBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            } catch (WriterException e) {
            }
            // If encoding threw WriterException, qrBitmap is still null here, so null is returned.
            return qrBitmap;
        } catch (Throwable t) {
            CrashGuard.handle(t, DeviceNsdHelper.class);
            return null;
        }
    }

    public static String getDeviceInfo() {
        if (CrashGuard.isDisabled(DeviceNsdHelper.class)) {
            return null;
        }
        try {
            return buildDeviceInfo(null);
        } catch (Throwable t) {
            CrashGuard.handle(t, DeviceNsdHelper.class);
            return null;
        }
    }

    /**
     * Registers the service if NSD is enabled. Returns false when it is not.
     */
    public static boolean tryRegister(String serviceId) {
        if (CrashGuard.isDisabled(DeviceNsdHelper.class)) {
            return false;
        }
        try {
            boolean toReturn = false;
            // When NSD is not enabled, registerService is never reached and false comes back.
            // Otherwise the result is whatever registerService returns.
            if (isNsdEnabled()) {
                toReturn = registerService(serviceId);

            }
            return toReturn;
        } catch (Throwable t) {
            CrashGuard.handle(t, DeviceNsdHelper.class);
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static boolean registerService(final String serviceId) {
        if (CrashGuard.isDisabled(DeviceNsdHelper.class)) {
            return false;
        }
        try {
            // An id that is already registered is reported as a success without registering it a
            // second time.
            if (registeredListeners.containsKey(serviceId)) {
                return true;
            }

            // The service name nests one String.format call inside another, both using EMPTY as
            // the pattern. The arguments are PLATFORM, the o_2.v() value with dots replaced by
            // '|', and serviceId.
            final String serviceName = String.format(
                    EMPTY,
                    EMPTY,
                    String.format(
                            EMPTY,
                            PLATFORM,
                            o_2.v().replace('.', '|')),
                    serviceId);

            NsdServiceInfo serviceInfo = new NsdServiceInfo();
            serviceInfo.setServiceType(SERVICE_TYPE);
            serviceInfo.setServiceName(serviceName);
            serviceInfo.setPort(80);

            // The NsdManager is taken from the Context that o_2.d() returns.
            NsdManager nsdManager = (NsdManager) o_2.d().getSystemService(Context.NSD_SERVICE);
            NsdManager.RegistrationListener listener = new NsdManager.RegistrationListener() {
                @Override
                public void onServiceRegistered(NsdServiceInfo serviceInfo) {
                    // NSD may rename a service to settle a name conflict. A registration that
                    // comes back under a different name is withdrawn instead of kept.
                    if (!serviceName.equals(serviceInfo.getServiceName())) {
                        stopService(serviceId);
                    }
                }

                @Override
                public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
                    stopService(serviceId);
                }

                @Override
                public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
                }

                @Override
                public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
                }
            };
            // The listener is stored before registration starts, so a callback that calls
            // stopService can find it. If registration throws, the catch below removes the entry
            // again.
            registeredListeners.put(serviceId, listener);
            nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, listener);
            return true;
        } catch (Throwable t) {
            registeredListeners.remove(serviceId);
            CrashGuard.handle(t, DeviceNsdHelper.class);
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void unregisterService(String serviceId) {
        if (CrashGuard.isDisabled(DeviceNsdHelper.class)) {
            return;
        }
        try {
            // Ids that were never registered, or were already removed, have no listener, and the
            // call then does nothing.
            NsdManager.RegistrationListener listener = registeredListeners.get(serviceId);
            if (listener != null) {
                NsdManager nsdManager = (NsdManager) o_2.d().getSystemService(Context.NSD_SERVICE);
                try {
                    nsdManager.unregisterService(listener);
                } catch (IllegalArgumentException exception) {
                    // NsdManager throws IllegalArgumentException for a listener it does not hold.
                    // That case is passed to n0_2.a, and the map entry is removed below anyway.
                    n0_2.a(LOG_TAG, exception);
                }
                registeredListeners.remove(serviceId);
            }
        } catch (Throwable t) {
            CrashGuard.handle(t, DeviceNsdHelper.class);
        }
    }

    /**
     * This public entry point delegates to unregisterService, which is also called from the
     * registration callbacks.
     */
    public static void stopService(String serviceId) {
        if (CrashGuard.isDisabled(DeviceNsdHelper.class)) {
            return;
        }
        try {
            unregisterService(serviceId);
        } catch (Throwable t) {
            CrashGuard.handle(t, DeviceNsdHelper.class);
        }
    }
}
