package com.fenreria.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.fenreria.sdk.PrefsUtils;

import java.util.UUID;

/**
 * One id per install, kept in the SDK's preferences.
 */
public class UidProvider {
    /**
     * synchronized, so two first calls can't create and store two different ids. An empty stored
     * id is replaced as well.
     */
    public static synchronized String getUid(Context context) {
        String uid = PrefsUtils.getString(context, "uid", null);
        if (TextUtils.isEmpty(uid)) {
            uid = UUID.randomUUID().toString();
            PrefsUtils.putString(context, "uid", uid);
        }
        return uid;
    }
}
