package com.alrebex.click2.bean;

import android.content.Context;

import com.alrebex.bean.AdInfo;

/** What the click pipeline needs from a clicked ad: its click facts, a context, a user agent and extra content. */
public interface ClickInfo {

    AdInfo getAdInfo();

    Context getApplicationContext();

    String getUa();

    String getOtherContent();
}
