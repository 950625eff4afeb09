/*
 * Persists objects as JSON files in the app's private storage: write serializes with Gson and
 * passes the text to writeFile, and read loads the text through readFile and deserializes it. Both
 * sides use the same lower-case-with-underscores naming policy, so a field named adExpireTime is
 * stored as ad_expire_time unless an @SerializedName sets the key. Failures are logged or printed
 * and reach callers only as a null result or a silent no-op.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileStorage {

    /**
     * Returns null when the context is null, when the file is missing or unreadable, or when the
     * text is not valid JSON for cls.
     */
    public static <T>  T read(Context context, String fileName, Class<T> cls) {
        if (context == null) return null;
        String json = readFile(context, fileName);
        if (json == null) return null;
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        try {
            return gson.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    @Nullable
    public static String readFile(Context context, String fileName) {
        String ret;
        try (InputStream inputStream = context.openFileInput(fileName)) {
            StringBuilder sb = new StringBuilder();

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }
            ret = sb.toString();
        } catch (FileNotFoundException e) {
            Log.e("SerializeObject", "FileNot Found in ReadSettings filename = " + fileName);
            return null;
        } catch (IOException e) {
            Log.e("SerializeObject", "IO Error in ReadSettings filename = " + fileName);
            return null;
        }

        return ret;
    }

    public static void write(Context context, String fileName, Object object) {
        if (context == null) return;
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        String json = gson.toJson(object);
        writeFile(context, json, fileName);
    }

    public static void writeFile(Context context, String data, String fileName) {

        FileOutputStream outputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        try {
            // MODE_PRIVATE replaces any existing file of the same name rather than appending to
            // it.
            outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStreamWriter = new OutputStreamWriter(outputStream);
            outputStreamWriter.write(data);
            outputStreamWriter.flush();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                if (outputStreamWriter != null) {
                    outputStreamWriter.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
