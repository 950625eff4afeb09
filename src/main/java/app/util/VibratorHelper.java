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

    public static void vibrate(Context ctx, long amplitude) {
        vibrateOneShot(ctx, amplitude, -1);
    }

    public static void vibrateOneShot(Context ctx, long amplitude, int volume) {
        try {
            Vibrator v = getVibrator(ctx);
            if (v != null && v.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= 26) {
                    int effectAmplitude = volume == -1 ? -1 : volume;
                    VibrationEffect effect = VibrationEffect.createOneShot(amplitude, effectAmplitude);
                    v.vibrate(effect);
                } else {
                    v.vibrate(amplitude);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static void vibratePattern(Context ctx, long[] array) {
        vibrateWaveform(ctx, array, -1);
    }

    public static void vibrateFromJson(Context ctx, String jsonStr, int amplitude) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONArray array = json.getJSONArray(StringDecoder.decode(new byte[]{ 20, 5, 23, 76, 80, 69, 10 }, ""));
            long[] longArray = new long[array.length()];

            for (int i = 0; i < array.length(); i++) {
                longArray[i] = Long.parseLong(array.get(i).toString());
            }

            vibrateWaveform(ctx, longArray, amplitude);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public static void vibratePatternInts(Context ctx, int[] array, int volume) {
        if (array != null && array.length > 0) {
            long[] longArray = new long[array.length];

            for (int i = 0; i < array.length; i++) {
                longArray[i] = array[i];
            }

            vibrateWaveform(ctx, longArray, volume);
        }

    }

    public static void vibrateWaveform(Context ctx, long[] pattern, int amplitude) {
        try {
            Vibrator v = getVibrator(ctx);
            if (v != null && v.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= 26) {
                    VibrationEffect effect = VibrationEffect.createWaveform(pattern, amplitude);
                    v.vibrate(effect);
                } else {
                    v.vibrate(pattern, amplitude);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static void vibrateWaveformAmplitudes(Context ctx, long[] pattern, int[] amplitudes, int repeat) {
        try {
            Vibrator v = getVibrator(ctx);
            if (v != null && v.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= 26) {
                    int effectRepeat = repeat == -1 ? -1 : repeat;
                    VibrationEffect e = VibrationEffect.createWaveform(pattern, amplitudes, effectRepeat);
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
