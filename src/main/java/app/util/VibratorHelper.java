/*
 * Drives the device vibrator through static helpers that turn durations, int arrays or a JSON list
 * into one-shot or waveform vibrations. Every vibrating path ends in the same branch:
 * VibrationEffect from Android O, the older vibrate overloads below it, and nothing when the
 * device has no vibrator. The Vibrator is looked up once and cached in a static field, and most
 * failures are caught and dropped, so callers get no error.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import decoder.StringDecoder;

public class VibratorHelper {
    /**
     * Cached after the first lookup; taking it from the application context keeps it from holding
     * an activity.
     */
    private static Vibrator vibrator;

    private static Vibrator getVibrator(Context ctx) {
        if (vibrator == null) {
            vibrator = (Vibrator) ctx.getApplicationContext().getSystemService(StringDecoder.decode(new byte[]{}, ""));
        }
        return vibrator;
    }

    public VibratorHelper() {
    }

    public static void cancelVibration(Context ctx) {
        try {
            getVibrator(ctx).cancel();
        } catch (Exception ignored) {
        }
    }

    public static void vibrate(Context ctx, long milliseconds) {
        // DEFAULT_AMPLITUDE leaves the strength to the device; below O the amplitude is dropped
        // anyway.
        vibrateOneShot(ctx, milliseconds, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    public static void vibrateOneShot(Context ctx, long milliseconds, int amplitude) {
        try {
            Vibrator v = getVibrator(ctx);
            if (v != null && v.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    VibrationEffect effect = VibrationEffect.createOneShot(milliseconds, amplitude);
                    v.vibrate(effect);
                } else {
                    v.vibrate(milliseconds);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static void vibratePattern(Context ctx, long[] array) {
        // A repeat index of -1 plays the pattern once.
        vibrateWaveform(ctx, array, -1);
    }

    public static void vibrateFromJson(Context ctx, String jsonStr, int repeat) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONArray array = json.getJSONArray(StringDecoder.decode(new byte[]{ 20, 5, 23, 76, 80, 69, 10 }, ""));
            long[] longArray = new long[array.length()];

            for (int i = 0; i < array.length(); i++) {
                // Each element goes through toString and Long.parseLong, so numbers and numeric
                // strings both work, e.g. [0, 200, "100"] becomes {0, 200, 100}; anything else
                // throws NumberFormatException, which is printed and skips the vibration.
                longArray[i] = Long.parseLong(array.get(i).toString());
            }

            vibrateWaveform(ctx, longArray, repeat);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public static void vibratePatternInts(Context ctx, int[] array, int repeat) {
        // A null or empty array does nothing; ints widen to long without loss.
        if (array != null && array.length > 0) {
            long[] longArray = new long[array.length];

            for (int i = 0; i < array.length; i++) {
                longArray[i] = array[i];
            }

            vibrateWaveform(ctx, longArray, repeat);
        }

    }

    public static void vibrateWaveform(Context ctx, long[] pattern, int repeat) {
        try {
            Vibrator v = getVibrator(ctx);
            if (v != null && v.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Timings alternate off and on, starting with a wait, and repeat is the index
                    // to loop back to; e.g. {0, 300, 200, 300} with -1 buzzes twice for 300 ms
                    // with a 200 ms gap.
                    VibrationEffect effect = VibrationEffect.createWaveform(pattern, repeat);
                    v.vibrate(effect);
                } else {
                    v.vibrate(pattern, repeat);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static void vibrateWaveformAmplitudes(Context ctx, long[] pattern, int[] amplitudes, int repeat) {
        try {
            Vibrator v = getVibrator(ctx);
            if (v != null && v.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // amplitudes pairs one strength with each timing entry; the pre-O branch drops
                    // them and plays the timings only.
                    VibrationEffect e = VibrationEffect.createWaveform(pattern, amplitudes, repeat);
                    v.vibrate(e);
                } else {
                    v.vibrate(pattern, repeat);
                }

            }
        } catch (Exception ignored) {
        }

    }

    /** Stops any vibration when the screen goes off. */
    public static void registerReceiver(Context ctx) {
        ctx.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cancelVibration(context);
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }
}
